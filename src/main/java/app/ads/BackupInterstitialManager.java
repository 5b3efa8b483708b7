/*
 * Loads and shows a fallback interstitial from its own ad unit, keeping the loaded ad and a
 * failure flag in static fields shared with BackupInterstitialShowCallback. showBackupAd shows a
 * ready ad and marks open_ads as blocked. Otherwise, if the network is up and the last load
 * failed, it starts a new load instead, and nothing appears on that call. After each successful
 * show, the show callback requests the next ad.
 */
package app.ads;

import android.app.Activity;

import com.dranonor.videodownloader.ads.open_ads;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class BackupInterstitialManager {

    public static InterstitialAd backupInterstitialAd;
    public static String TAG = "BackupInterstitialManager";
    public static boolean loadFailed;
    // Method to load backup interstitial ad
    public static void loadBackupAd(Activity activity) {
        AdRequest request = new AdRequest.Builder().build();
        // The anonymous LoadCallback keeps the activity so that the show callback can later reload
        // with it.
        InterstitialAd.load(activity, AdConfig.backupInterstitialAdUnitId, request, new LoadCallback(activity) {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                backupInterstitialAd = null;
                loadFailed = true;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                loadFailed = false;
                backupInterstitialAd = interstitialAd;
                // The show callback is given this load callback rather than the ad, so it can
                // reach the stored activity.
                interstitialAd.setFullScreenContentCallback(new BackupInterstitialShowCallback(this));
            }
        });
    }

    // Method to show backup interstitial ad
    public static void showBackupAd(Activity activity) {
        if (backupInterstitialAd != null) {
            backupInterstitialAd.show(activity);
            open_ads.isAdBlocked = true;
        } else if (InterstitialManager.isNetworkConnected(activity) && loadFailed) {
            loadBackupAd(activity);
        }
    }

    // Load callback that keeps the activity the backup ad was requested for
    public abstract static class LoadCallback extends InterstitialAdLoadCallback {
        public final Activity activity;

        public LoadCallback(Activity activity) {
            this.activity = activity;
        }
    }
}
