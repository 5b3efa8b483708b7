package ads.key;

import android.app.Activity;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Process-wide static state shared by the countdown and the ads-key callback.
 */
public class AdsKeyState {
    public static final Handler timerHandler = new Handler();
    public static Runnable timerTask;
    public static int elapsedSeconds;
    public static FirebaseAnalytics analytics;
    public static Activity activity;
    public static String tag = AdsKeyState.class.getName();
    public static boolean adsLoaded = false;
    public static boolean timerRunning = true;
    public static AdsKeyApi adsKeyApi;

    /**
     * Does nothing while timerTask is unset, so timerRunning stays true.
     */
    public static void stopTimer() {
        if (timerHandler != null && timerTask != null) {
            timerRunning = false;
            timerHandler.removeCallbacks(timerTask);
        }
    }
}
