package app.ads;

import android.app.Application;

import com.dranonor.videodownloader.ads.SplashOpenAds;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.google.android.gms.ads.MobileAds;

/**
 * The app's ads start-up, run from MyApp.onCreate: starts the ad service and the app-open ads,
 * which show whenever the process comes to the foreground.
 */
public class AdsStartup {
    public static void start(Application app) {
        // The status is ignored, and the open ads are created at once without waiting for
        // initialization to finish.
        MobileAds.initialize(app, status -> {
        });
        // app must be a MyApp, or the cast throws.
        new SplashOpenAds((MyApp) app);
    }
}
