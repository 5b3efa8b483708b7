/*
 * Loads an app-open ad from the alternate unit and shows it when the process comes back to the
 * foreground, using an activity-callback and process-observer pairing. The activity callbacks keep
 * currentActivity pointing at the latest started or resumed activity, and clear it on destroy. On
 * each process start the ad is shown if it is fresh and not blocked; otherwise a new load is
 * requested.
 */
package com.dranonor.videodownloader.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dranonor.videodownloader.globalClass.MyApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdConfig;
import app.ads.OpenAdCallback;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

public class open_ads implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public static AppOpenAd openAd;
    public Activity currentActivity;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public MyApp app;
    /**
     * The flag is static, so it blocks showing for every instance; while it is set, onStart only
     * loads.
     */
    public static boolean isAdBlocked = false;
    public long loadedTimeMillis = 0;

    public open_ads(MyApp app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Returns without a request when a fresh ad is cached. A failed load is dropped silently, and
     * the next onStart tries again.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
         loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                openAd = ad;
                // isAdAvailable reads this timestamp to expire the ad four hours after it loaded.
                loadedTimeMillis = new Date().getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                app,
                AdConfig.adUnitIdAlt,
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }


    public boolean isAdAvailable() {
        if (openAd != null) {
            long currentTime = new Date().getTime();
            long fourHoursInMillis = 4 * 60 * 60 * 1000;
            return (currentTime - loadedTimeMillis) < fourHoursInMillis;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one other than the recorded activity.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // When showing is blocked, loadAd still runs, but it returns at once if a fresh ad is
        // already cached.
        if (isAdBlocked || !isAdAvailable()) {
            loadAd();
        } else {
            // The callback receives this instance.
            OpenAdCallback callback = new OpenAdCallback(this);
            openAd.show(currentActivity);
            openAd.setFullScreenContentCallback(callback);

        }

    }



}
