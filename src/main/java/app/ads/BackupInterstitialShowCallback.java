/*
 * Handles full-screen events of the backup interstitial by toggling open_ads.isAdBlocked: it is
 * set while the ad is shown and cleared on dismissal or on a show failure. A show also marks
 * InterstitialManager.hasShown and loads the next backup ad for the stored activity. A show
 * failure drops the ad and sets loadFailed so that showBackupAd can retry the load.
 */
package app.ads;

import com.dranonor.videodownloader.ads.open_ads;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class BackupInterstitialShowCallback extends FullScreenContentCallback {
    public final BackupInterstitialManager.LoadCallback loadCallback;

    public BackupInterstitialShowCallback(BackupInterstitialManager.LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        open_ads.isAdBlocked = false;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        BackupInterstitialManager.backupInterstitialAd = null;
        open_ads.isAdBlocked = false;
        BackupInterstitialManager.loadFailed = true;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Setting hasShown here moves InterstitialManager.showAd into its counted,
        // every-third-request mode, even though the shown ad was the backup one.
        InterstitialManager.hasShown = true;
        open_ads.isAdBlocked = true;
        BackupInterstitialManager.loadBackupAd(loadCallback.activity);
    }
}
