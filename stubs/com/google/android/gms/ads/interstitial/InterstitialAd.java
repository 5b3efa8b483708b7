// Stand-in for the outside Google Mobile Ads library (play-services-ads), which no registry here serves.
// load answers "no fill" unless MobileAds.setTestFill(true); show reports showed, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        answer(loadCallback, new InterstitialAd());
    }
}
