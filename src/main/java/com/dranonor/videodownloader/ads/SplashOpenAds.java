/*
 * Shows a cached app-open ad each time the whole process returns to the foreground, and starts a
 * background load when no usable ad is cached. The constructor registers the instance for
 * per-activity callbacks, which record the activity to show over, and for process lifecycle
 * events, whose ON_START calls showAd. The cached ad, its load time and the showing and loading
 * flags are static fields shared by every caller. showAd either shows the ad and clears it on
 * dismissal or failure, or completes the listener at once and requests a load.
 */
package com.dranonor.videodownloader.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dranonor.videodownloader.globalClass.MyApp;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdConfig;
import app.ads.AppOpenLoadCallback;
import app.ads.SplashAdListener;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

public class SplashOpenAds implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * The cached ad is nulled after each dismissal or failed show, so one loaded ad is shown at
     * most once.
     */
    public static AppOpenAd appOpenAd;
    public static MyApp app;
    public Activity currentActivity;
    public static boolean isShowingAd = false;
    public static boolean loadFailed = false;
    public static long lastLoadTime = 0;
    public static boolean isLoading = false;

    public SplashOpenAds(MyApp app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * An ad is usable only if one is cached and was loaded less than four hours (14,400,000 ms)
     * ago. While lastLoadTime is 0, the difference is the whole epoch time, so the check fails.
     */
    public static boolean isAdAvailable() {
        if (appOpenAd != null) {
            long currentTime = new Date().getTime();
            long fourHoursInMillis = 4 * 60 * 60 * 1000;
            return (currentTime - lastLoadTime) < fourHoursInMillis;
        }
        return false;
    }

    public static void showAd(Activity activity, final OnShowAdCompleteListener callback) {

        // Stops a second show, and a second load, while an ad is on screen.
        if (isShowingAd) return;

        if (!isAdAvailable()) {
            // The listener completes before any load starts, so the caller never waits on the
            // network.
            callback.onShowAdComplete();
            if (!isLoading && !isAdAvailable()) {
                // The flag is set before the request so that repeated foreground events don't
                // start parallel loads.
                isLoading = true;
                AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
                AppOpenAd.load(
                        app,
                        AdConfig.adUnitIdMain,
                        request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                        new AppOpenLoadCallback()
                );
            }
            return;
        }

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
                AdConfig.adsLoaded = true;
            }
        };

        // The callback is attached before show so that the dismissal and failure events reach it.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities that start while an ad is showing are not recorded, so currentActivity keeps
        // pointing at the app's own screen.
        if (!isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // This runs on each process start, not on each activity start, and it uses whatever
        // activity onActivityStarted recorded last.
        showAd(currentActivity, new SplashAdListener(this));
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
}
