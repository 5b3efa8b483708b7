/*
 * Decides when to load and show the primary interstitial, using static counters and flags shared
 * with InterstitialShowCallback, AdCooldownTimer and BackupInterstitialManager. Until any
 * interstitial has shown, showAd displays whatever ad is ready and falls back to the backup ad.
 * After that, each showAd call raises requestCount, and shouldShowAd permits a show only outside
 * the cooldown, from the third request on, and while showCount is not 4. The first failed primary
 * load also starts a backup load.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dranonor.videodownloader.ads.open_ads;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialManager {

    /**
     * hasShown turns true after either interstitial shows, while showCount counts only primary
     * shows, incremented in InterstitialShowCallback.
     */
    public static boolean hasShown = false;
    public static boolean cooldownActive = false;
    public static int requestCount = 0;
    public static boolean loadFailed;
    public static boolean backupLoadRequested = false;
    public static int showCount = 0;
    public static InterstitialAd interstitialAd;

    public static String TAG = "InterstitialManager";
    // Method to check if ad should be shown based on request count and cooldown status
    public static boolean shouldShowAd() {
        // Example: requestCount starts at 0 and calls 1 and 2 return false; call 3 sees 3 > 2,
        // resets the count to 0 and returns true, so at most every third request shows an ad. Once
        // four primary ads have shown, this always returns false.
        if (!cooldownActive && requestCount > 2 && showCount != 4) {
            requestCount = 0;  // Reset request count if ad should be shown
            return true;
        }
        return false;
    }

    // Method to load interstitial ad
    public static void loadAd(Activity activity) {
        AdConfig.interstitialRequested = true;
        // With four primary shows reached, no further primary ad is requested.
        if(showCount == 4)
        {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(activity, AdConfig.interstitialAdUnitId, request, new LoadCallback(activity) {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
                loadFailed = true;
                // Nothing in this class resets backupLoadRequested, so only the first failed
                // primary load here starts a backup load.
                if (!backupLoadRequested) {
                    backupLoadRequested = true;
                    BackupInterstitialManager.loadBackupAd(activity);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                InterstitialManager.loadFailed = false;
                interstitialAd = ad;
                // Passing this load callback lets the show callback reload the next ad with the
                // same activity.
                ad.setFullScreenContentCallback(new InterstitialShowCallback(this));
            }
        });
    }

    // Method to show interstitial ad
    public static void showAd(Activity activity) {
        if (!hasShown) {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
                open_ads.isAdBlocked = true;
            } else {
                // With no primary ad ready, the backup is tried (it may only start its own load),
                // then the primary is reloaded if its last load failed and the network is up.
                BackupInterstitialManager.showBackupAd(activity);
                if (isNetworkConnected(activity) && loadFailed) {
                    loadAd(activity);
                    return;
                }
                return;
            }
        } else {
            // Every request after the first show is counted before the decision, including those
            // where no ad is loaded.
            requestCount++;
            if (interstitialAd != null) {
                if (shouldShowAd()) {
                    interstitialAd.show(activity);
                    open_ads.isAdBlocked = true;
                }
            } else {
                // shouldShowAd runs here too, so it resets requestCount even when the backup has
                // no ad ready and nothing is shown.
                if (shouldShowAd()) {
                    BackupInterstitialManager.showBackupAd(activity);
                }
                if (isNetworkConnected(activity) && loadFailed) {
                    loadAd(activity);
                }
            }
        }
    }

    // Method to check network connectivity
    public static boolean isNetworkConnected(Activity activity) {
        // Requires an established connection, unlike AdConfig.isNetworkAvailable, which also
        // accepts a connecting network.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Load callback that keeps the activity the ad was requested for
    public abstract static class LoadCallback extends InterstitialAdLoadCallback {
        public final Activity activity;

        public LoadCallback(Activity activity) {
            this.activity = activity;
        }
    }
}
