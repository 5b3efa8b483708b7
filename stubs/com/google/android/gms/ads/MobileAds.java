// Stand-in for the outside Google Mobile Ads library (play-services-ads), which no registry here serves.
// Ad loads answer "no fill" unless a test calls setTestFill(true).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean testFill;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once; the library answers later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    /** Test hook: true makes every later ad load deliver an ad instead of "no fill". */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static boolean isTestFill() {
        return testFill;
    }
}
