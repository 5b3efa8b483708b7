// Stand-in for the outside Google Mobile Ads library (play-services-ads), which no registry here serves.
// What its full-screen ads (interstitial, app-open) share: the load answer and show().
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    /** Answers a load on the main looper: the ad with test fill on, otherwise "no fill". */
    protected static <T> void answer(AdLoadCallback<T> loadCallback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.isTestFill()) loadCallback.onAdLoaded(ad);
            else loadCallback.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            // Shows nothing and reports dismissed at once; in the library the ad stays up until
            // the user closes it.
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
