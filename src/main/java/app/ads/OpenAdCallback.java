/*
 * Full-screen callback for the app-open ad held in open_ads. It sets isAdBlocked while the ad is
 * shown; on dismissal it clears the stored ad, unblocks and asks the given open_ads object to load
 * a fresh one. A failure to show changes nothing.
 */
package app.ads;

import com.dranonor.videodownloader.ads.open_ads;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class OpenAdCallback extends FullScreenContentCallback {
    public final open_ads openAds;

    public OpenAdCallback(open_ads openAds) {
        this.openAds = openAds;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        open_ads.openAd = null;
        open_ads.isAdBlocked = false;
        openAds.loadAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        open_ads.isAdBlocked = true;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
