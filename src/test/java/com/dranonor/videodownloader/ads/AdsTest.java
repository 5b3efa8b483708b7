/*
 * Robolectric tests of the ad flow on MainActivity and plain activities, switched between fill and
 * no fill by MobileAds.setTestFill. Each test starts from AdTestSupport.reset, which clears the
 * static state of the interstitial, backup and app-open ad classes, and ends with fill off, so the
 * tests don't depend on their order. Idling the main looper runs the ad callbacks and moves the
 * virtual clock behind the interstitial cooldown and ProcessLifecycleOwner's background delay.
 */
package com.dranonor.videodownloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.MainActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ads.AdConfig;
import app.ads.BackupInterstitialManager;
import app.ads.InterstitialManager;

/** Banners, native ads, app-open ads and interstitials, through the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        AdTestSupport.reset();
    }

    @After
    public void tearDown() {
        // Fill is a process-wide switch, so turning it off here keeps a failed test from leaving
        // it on for the next one.
        MobileAds.setTestFill(false);
    }

    /** The main screen's banner and exit-dialog native ad fill; the app-open ad loads, then shows. */
    @Test
    public void mainScreenShowsBannerNativeAndAppOpenAds() {
        // Must run before the activity starts, so the app-open ad code hears the first foreground.
        AdTestSupport.startProcessLifecycle();
        MobileAds.setTestFill(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = controller.get();
            ShadowLooper.idleMainLooper();
            // With fill, the container holds the label plus one AdView, where the no-fill test
            // below finds a second banner from the retry.
            assertEquals("the label and one banner", 2, main.ll_banner.getChildCount());
            assertTrue(main.ll_banner.getChildAt(1) instanceof AdView);
            // A filled banner leaves the label empty, while without fill it reads "Ad".
            assertEquals("", main.banner_txt.getText().toString());

            FrameLayout holder = main.exitDialog.findViewById(R.id.fl_adplaceholder);
            // The native ad replaces the placeholder layout: its holder becomes visible and
            // lytTempBig is hidden.
            assertEquals(View.VISIBLE, holder.getVisibility());
            assertTrue(holder.getChildAt(0) instanceof NativeAdView);
            assertEquals(View.GONE, main.exitDialog.findViewById(R.id.lytTempBig).getVisibility());

            assertNotNull("loaded on the first foreground", SplashOpenAds.appOpenAd);
            // Loading alone leaves adsLoaded false; it turns true only once the ad is shown on the
            // next foreground.
            assertFalse(AdConfig.adsLoaded);
            AdTestSupport.backgroundAndForeground(controller);
            assertTrue("shown on the next foreground", AdConfig.adsLoaded);
            // Dismissal clears both the held app-open ad and the showing flag.
            assertNull("dismissed", SplashOpenAds.appOpenAd);
            assertFalse(SplashOpenAds.isShowingAd);
        } finally {
            // Destroys the activity so the process lifecycle goes back to the background before
            // the next test.
            AdTestSupport.close(controller);
        }
    }

    /** Without fill: the banner is retried once only, the exit dialog keeps its placeholder. */
    @Test
    public void noFillRetriesTheBannerOnceAndKeepsTheDialogPlaceholder() {
        // No startProcessLifecycle call and no fill here: only the banner and the exit dialog are
        // checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("the label and two banners", 3, main.ll_banner.getChildCount());
        assertEquals("Ad", main.banner_txt.getText().toString());
        // Without a native ad the holder stays hidden and the placeholder layout lytTempBig stays
        // visible.
        assertEquals(View.GONE, main.exitDialog.findViewById(R.id.fl_adplaceholder).getVisibility());
        assertEquals(View.VISIBLE, main.exitDialog.findViewById(R.id.lytTempBig).getVisibility());
    }

    /**
     * InterstitialManager: the first request shows at once; after that a show needs the 30 s
     * cooldown (AdCooldownTimer) over and a third request, and ads stop at 4 shows.
     */
    @Test
    public void interstitialFirstShowThrottleCooldownAndCap() {
        MobileAds.setTestFill(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loaded before any request, so the first request finds an ad ready.
        InterstitialManager.loadAd(activity);
        ShadowLooper.idleMainLooper();
        assertNotNull(InterstitialManager.interstitialAd);

        // request returns the running showCount, so each assertion below gives the total of shows
        // so far, not the shows of that batch.
        assertEquals("first request shows", 1, request(activity, 1));
        assertTrue(InterstitialManager.cooldownActive);
        // Once the main looper has idled, app-open ads are no longer blocked.
        assertFalse(open_ads.isAdBlocked);
        // Counting from the first, requests 2 to 4 fall in the cooldown and show nothing.
        assertEquals("cooldown", 1, request(activity, 3));
        // 29 s in, still cooling down, so request 5 shows nothing.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals("cooldown lasts 30 s", 1, request(activity, 1));
        // At 30 s AdCooldownTimer clears the flag, and request 6, a multiple of three, shows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(InterstitialManager.cooldownActive);
        assertEquals(2, request(activity, 1));

        // The cooldown is over again, yet requests 7 and 8 are throttled.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("throttled", 2, request(activity, 2));
        InterstitialAd third = InterstitialManager.interstitialAd;
        assertEquals("every third request", 3, request(activity, 1));
        // A show loads the next ad, so the held ad object changes.
        assertNotSame("the next one preloads", third, InterstitialManager.interstitialAd);

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        InterstitialAd fourth = InterstitialManager.interstitialAd;
        // Requests 10 to 12 give the fourth show, at request 12.
        assertEquals(4, request(activity, 3));
        // At the cap no replacement is loaded, so the same object stays.
        assertSame("no preload after the fourth", fourth, InterstitialManager.interstitialAd);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Nine more requests after another cooldown add nothing.
        assertEquals("capped at 4", 4, request(activity, 9));
    }

    /**
     * BackupInterstitialManager: a main load without fill asks for the backup once; when only the
     * backup is loaded, the request shows it, which ends the first-show phase but counts no show
     * and starts no cooldown.
     */
    @Test
    public void backupInterstitialStandsInForTheMainOne() {
        // Without fill the main load fails, sets off the single backup request, and that fails
        // too.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialManager.loadAd(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(InterstitialManager.backupLoadRequested);
        assertTrue(BackupInterstitialManager.loadFailed);

        // Fill is on only for the one posted task this request starts, which loads the backup;
        // fill is off again before the rest runs, so the main ad stays null.
        MobileAds.setTestFill(true);
        InterstitialManager.showAd(activity);
        Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        MobileAds.setTestFill(false);
        ShadowLooper.idleMainLooper();
        assertNotNull("the backup reloaded", BackupInterstitialManager.backupInterstitialAd);
        assertNull(InterstitialManager.interstitialAd);
        // That request showed nothing, so the first-show phase is still open.
        assertFalse(InterstitialManager.hasShown);

        InterstitialManager.showAd(activity);
        // App-open ads are blocked while the backup shows and unblocked once the looper has run.
        assertTrue(open_ads.isAdBlocked);
        ShadowLooper.idleMainLooper();
        assertTrue("the backup showed", InterstitialManager.hasShown);
        assertEquals(0, InterstitialManager.showCount);
        assertFalse(InterstitialManager.cooldownActive);
        assertFalse(open_ads.isAdBlocked);
    }

    /**
     * Makes the given number of requests, idling the main looper after each so shows and
     * dismissals finish, and returns the total showCount.
     */
    private static int request(Activity activity, int times) {
        for (int i = 0; i < times; i++) {
            InterstitialManager.showAd(activity);
            ShadowLooper.idleMainLooper();
        }
        return InterstitialManager.showCount;
    }
}
