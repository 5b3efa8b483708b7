// Stand-in for the outside Google Mobile Ads library (play-services-ads), which no registry here serves.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
