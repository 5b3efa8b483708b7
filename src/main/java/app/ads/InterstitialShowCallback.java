/*
 * Handles full-screen events of the primary interstitial. A show sets hasShown, increments
 * showCount, blocks open_ads and requests the next ad at once. A dismissal unblocks and starts a
 * 30-second cooldown. A show failure drops the ad and sets loadFailed so that the next showAd can
 * reload.
 */
package app.ads;

import com.dranonor.videodownloader.ads.open_ads;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialShowCallback extends FullScreenContentCallback {
    public final InterstitialManager.LoadCallback loadCallback;

    public InterstitialShowCallback(InterstitialManager.LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        open_ads.isAdBlocked = false;
        InterstitialManager.cooldownActive = true;
        // 30000 ms in total with 1000 ms ticks; the ticks do nothing, and the finish clears
        // cooldownActive so shouldShowAd can pass again.
        new AdCooldownTimer(30000, 1000).start();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialManager.interstitialAd = null;
        open_ads.isAdBlocked = false;
        InterstitialManager.loadFailed = true;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        InterstitialManager.hasShown = true;
        InterstitialManager.showCount++;
        open_ads.isAdBlocked = true;
        // Called after the increment above, so once showCount reaches 4 this loadAd returns
        // without loading.
        InterstitialManager.loadAd(loadCallback.activity);
    }
}
