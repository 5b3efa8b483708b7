/*
 * Holds process-wide static state for a single ads-key request. start builds a Retrofit client and
 * posts the app's package name as JSON. It also schedules a CountdownTask on a shared Handler,
 * which counts elapsed seconds. CountdownTask and LoadDataCallback both read and write these
 * fields. Each of their outcomes ends in stopTimer, which clears timerRunning and removes the
 * pending task.
 */
package ads.key;

import android.app.Activity;
import android.os.Handler;

import com.dranonor.videodownloader.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdsKeyState {
    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * first initializes this class.
     */
    public static final Handler timerHandler = new Handler();
    public static Runnable timerTask;
    /**
     * Incremented by CountdownTask; LoadDataCallback puts this value into its timing event names.
     */
    public static int elapsedSeconds;
    public static FirebaseAnalytics analytics;
    public static Activity activity;
    public static String tag = AdsKeyState.class.getName();
    public static boolean adsLoaded = false;
    public static boolean timerRunning = true;
    public static AdsKeyApi adsKeyApi;

    /**
     * Starts the 120-second countdown and posts the ads-key request, once per process.
     */
    public static void start(Activity activity) {
        // A non-null client means start already ran, so later calls return before scheduling a
        // second timer or request.
        if (adsKeyApi != null) return;
        AdsKeyState.activity = activity;
        timerTask = new CountdownTask();
        timerHandler.post(timerTask);
        adsKeyApi = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.ads_key_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AdsKeyApi.class);
        JsonObject body = new JsonObject();
        body.addProperty("package", activity.getPackageName());
        adsKeyApi.fetchAdsKey(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .enqueue(new LoadDataCallback(activity));
    }

    public static void stopTimer() {
        // The guard makes a call before start, while timerTask is still null, do nothing.
        if (timerHandler != null && timerTask != null) {
            timerRunning = false;
            timerHandler.removeCallbacks(timerTask);
        }
    }
}
