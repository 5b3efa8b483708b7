// Stand-in for the outside Google Mobile Ads library (play-services-ads), which no registry here serves.
// A plain FrameLayout; loadAd answers through the AdListener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Answered later, so a listener set right after loadAd still hears it.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Makes no request; with no listener nothing happens, while the library still loads
            // and shows the ad.
            if (adListener == null) return;
            if (MobileAds.isTestFill()) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(LoadAdError.noFill());
        });
    }
}
