/*
 * Runs once a second on the shared handler and counts elapsed seconds while the timer runs. At 120
 * seconds it shows a toast, logs a timeout event and stops the timer instead of reposting.
 */
package ads.key;

import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class CountdownTask implements Runnable {
    @Override
    public void run() {
        if (AdsKeyState.elapsedSeconds == 120) {
            Toast.makeText(AdsKeyState.activity, "Not Get Data!", Toast.LENGTH_SHORT).show();
            AdsKeyState.analytics = FirebaseAnalytics.getInstance(AdsKeyState.activity);
            Bundle bundle = new Bundle();
            AdsKeyState.analytics.logEvent("GETADSKEY_120_TIMEOUT", bundle);
            AdsKeyState.stopTimer();
            return;
        }
        // If timerRunning is false the task still reposts itself, but the count no longer grows.
        if (AdsKeyState.timerRunning)
            AdsKeyState.elapsedSeconds++;
        AdsKeyState.timerHandler.postDelayed(this, 1000);
    }
}
