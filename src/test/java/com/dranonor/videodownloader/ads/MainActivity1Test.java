/*
 * Drives the alternate main activity through Robolectric and checks, in one test, that it builds a
 * three-page pager, requests and loads an interstitial, and loads an app-open ad that is replaced
 * after a background and foreground cycle, and that its drawer and back handling behave. The ad
 * state it checks is static (AdConfig, InterstitialManager, open_ads), so setUp clears it before
 * each test. The controller is closed in finally, so a failed assertion does not leave the
 * activity alive for later tests.
 */
package com.dranonor.videodownloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.HowToDownActivity;
import com.dranonor.videodownloader.activities.MainActivity1;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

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
import app.ads.InterstitialManager;

/** The alternate main screen starts its pages, loads its interstitial and its app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

    @Before
    public void setUp() {
        // Static ad flags and loaded ads outlive an activity within the test JVM, so without this
        // reset interstitialRequested could hold from an earlier test.
        AdTestSupport.reset();
    }

    @Test
    public void startsWithPagesInterstitialAndOpenAd() {
        // The process lifecycle is started before the activity so the app-open ad's foreground
        // trigger already fires on this first start.
        AdTestSupport.startProcessLifecycle();
        // Test fill lets ad loads succeed, which the loaded-ad assertions below depend on.
        MobileAds.setTestFill(true);
        ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class).setup();
        try {
            MainActivity1 main = controller.get();
            // Ad callbacks and posted UI work wait on the main looper; idling runs them before
            // anything is asserted.
            ShadowLooper.idleMainLooper();
            assertEquals(3, main.viewPager.getAdapter().getCount());
            assertTrue(main.getWindow().getDecorView().isShown());
            assertTrue(AdConfig.interstitialRequested);
            assertNotNull("interstitial loaded", InterstitialManager.interstitialAd);

            AppOpenAd first = open_ads.openAd;
            assertNotNull("app-open ad loaded on the first foreground", first);
            // assertNotSame below holds only if showing the first ad used it up and a fresh load
            // took its place.
            AdTestSupport.backgroundAndForeground(controller);
            assertNotNull(open_ads.openAd);
            assertNotSame("shown, dismissed and loaded again", first, open_ads.openAd);

            // the toolbar's menu button opens the drawer; How to download closes it and opens its screen
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            // The menu button is an ImageButton child of the toolbar with no id to look up, so
            // each ImageButton child is clicked.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
            slide(main);
            assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
            main.howtodownload.performClick();
            slide(main);
            assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
            assertEquals(HowToDownActivity.class.getName(),
                    Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            // With the drawer already closed, back reaches the activity's own handling, which
            // finishes it.
            main.onBackPressed();
            assertTrue("back closes it", main.isFinishing());
        } finally {
            AdTestSupport.close(controller);
        }
    }

    /** Runs the drawer's slide as the frames would. */
    private static void slide(MainActivity1 main) {
        // 30 rounds of 20 ms move the clock 600 ms; each round calls computeScroll to step the
        // drawer's scroller, in place of the per-frame calls.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            main.drawerLayout.computeScroll();
        }
    }
}
