/*
 * Countdown timer whose only effect is to clear InterstitialManager.cooldownActive when it
 * finishes; its ticks do nothing.
 */
package app.ads;

import android.os.CountDownTimer;

public final class AdCooldownTimer extends CountDownTimer {
    public AdCooldownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        InterstitialManager.cooldownActive = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
