package com.dranonor.videodownloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.dranonor.videodownloader.activities.MainActivity1;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ads.AdConfig;
import app.ads.InterstitialManager;

/** Job 17: the alternate main screen starts its pages, loads its interstitial and its app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

    @Before
    public void setUp() {
        AdTestSupport.reset();
    }

    @Test
    public void startsWithPagesInterstitialAndOpenAd() {
        AdTestSupport.startProcessLifecycle();
        MobileAds.setTestFill(true);
        ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class).setup();
        try {
            MainActivity1 main = controller.get();
            ShadowLooper.idleMainLooper();
            assertEquals(3, main.viewPager.getAdapter().getCount());
            assertTrue(main.getWindow().getDecorView().isShown());
            assertTrue(AdConfig.interstitialRequested);
            assertNotNull("interstitial loaded", InterstitialManager.interstitialAd);

            AppOpenAd first = open_ads.openAd;
            assertNotNull("app-open ad loaded on the first foreground", first);
            AdTestSupport.backgroundAndForeground(controller);
            assertNotNull(open_ads.openAd);
            assertNotSame("shown, dismissed and loaded again", first, open_ads.openAd);

            main.onBackPressed();
            assertTrue("back closes it", main.isFinishing());
        } finally {
            AdTestSupport.close(controller);
        }
    }
}
