// Stand-in for the outside Google Mobile Ads library (play-services-ads), which no registry here serves.
// The code only declares fields of this older native-ad type.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
