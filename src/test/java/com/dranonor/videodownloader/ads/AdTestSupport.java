package com.dranonor.videodownloader.ads;

import android.Manifest;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dranonor.videodownloader.globalClass.MyApp;
import com.google.android.gms.ads.MobileAds;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ads.AdConfig;
import app.ads.BackupInterstitialManager;
import app.ads.InterstitialManager;

/** Shared setup for the ads tests: the process-wide ad state starts fresh in every test. */
final class AdTestSupport {
    private AdTestSupport() {
    }

    /**
     * This ad state is static and outlives a test in the same process, so every flag, counter and
     * held ad is put back before each test.
     */
    static void reset() {
        // No fill by default; a test turns it on when it wants ads to load.
        MobileAds.setTestFill(false);
        Shadows.shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdConfig.interstitialRequested = false;
        AdConfig.adsLoaded = false;
        InterstitialManager.interstitialAd = null;
        InterstitialManager.hasShown = false;
        InterstitialManager.cooldownActive = false;
        InterstitialManager.requestCount = 0;
        InterstitialManager.showCount = 0;
        InterstitialManager.loadFailed = false;
        InterstitialManager.backupLoadRequested = false;
        BackupInterstitialManager.backupInterstitialAd = null;
        BackupInterstitialManager.loadFailed = false;
        SplashOpenAds.appOpenAd = null;
        SplashOpenAds.isLoading = false;
        SplashOpenAds.isShowingAd = false;
        open_ads.openAd = null;
        open_ads.isAdBlocked = false;
    }

    /**
     * Android runs the manifest's ProcessLifecycleOwnerInitializer at process start; Robolectric
     * does not start manifest providers, so the app-open ads would never hear the foreground.
     */
    static void startProcessLifecycle() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** The app goes to the background and comes back (ProcessLifecycleOwner waits 700 ms). */
    static void backgroundAndForeground(ActivityController<?> controller) {
        controller.pause().stop();
        // One second is past the 700 ms delay, so the stop counts as a move to the background.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Leaves no started activity behind, so the next test's process lifecycle starts over. */
    static void close(ActivityController<?> controller) {
        // Destroyed as well as stopped, then idled past the delay, so the process is seen as
        // stopped.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Fill goes off again in case the test left it on.
        MobileAds.setTestFill(false);
    }
}
