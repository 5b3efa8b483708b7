/*
 * Load callback for app-open ads that records the result in the static state of SplashOpenAds. On
 * success it stores the ad and the time it loaded; on either outcome it clears isLoading.
 */
package app.ads;

import com.dranonor.videodownloader.ads.SplashOpenAds;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        SplashOpenAds.isLoading = false;
        // loadFailed becomes true on failure and false on success.
        SplashOpenAds.loadFailed = true;
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        SplashOpenAds.appOpenAd = appOpenAd;
        SplashOpenAds.isLoading = false;
        SplashOpenAds.loadFailed = false;
        // Milliseconds since the epoch, kept as the time of the last successful load.
        SplashOpenAds.lastLoadTime = new Date().getTime();
    }
}
