package app.ads;

import com.dranonor.videodownloader.ads.SplashOpenAds;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Records the app-open load result in SplashOpenAds' static fields.
 */
public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    @Override // com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
    public void onAdFailedToLoad(LoadAdError error) {
        SplashOpenAds.isLoading = false;
        // isInitialized becomes true on failure and false on success.
        SplashOpenAds.isInitialized = true;
        error.getMessage();
    }

    @Override // com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
    public void onAdLoaded(AppOpenAd appOpenAd) {
        SplashOpenAds.appOpenAd = appOpenAd;
        SplashOpenAds.isLoading = false;
        SplashOpenAds.isInitialized = false;
        // The load time is kept so other code can judge how old the ad is.
        SplashOpenAds.lastLoadTime = new Date().getTime();
        System.currentTimeMillis();
    }
}
