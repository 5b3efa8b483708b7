/*
 * Completion listener for SplashOpenAds that does nothing; its constructor ignores the argument it
 * is given.
 */
package app.ads;

import com.dranonor.videodownloader.ads.SplashOpenAds;

public class SplashAdListener implements SplashOpenAds.OnShowAdCompleteListener {
    public SplashAdListener(SplashOpenAds ads) {
    }

    @Override
    public void onShowAdComplete() {
    }
}
