/*
 * Exercises MainActivity's drawer entries and its back handling with Robolectric. Before each
 * test, startMain grants the storage permissions, clears the static TabFragment instance, builds
 * MainActivity and gives queued work twenty short rounds to run. Every check reads the next Intent
 * the activity started from its shadow. Share entries are unwrapped from their chooser by
 * unwrapChooser, and store links are compared with store(), built from the package name.
 * settleDrawer advances the drawer's slide so its open or closed state can be asserted.
 */
package com.dranonor.videodownloader.history;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.HowToDownActivity;
import com.dranonor.videodownloader.activities.Link_copyAct;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.SettingsActivity;
import com.dranonor.videodownloader.fragment.SettingFragment;
import com.dranonor.videodownloader.fragment.TabFragment;
import com.dranonor.videodownloader.globalClass.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

/** The drawer of MainActivity (settings, how to download, share, rate, privacy) and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSettingsTest {

    private MainActivity main;
    private ShadowActivity shadowMain;

    @Before
    public void startMain() throws Exception {
        // Both permissions are granted before MainActivity is built, as the app's storage access
        // needs them.
        Shadows.shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // TabFragment keeps a static instance; clearing it keeps a previous test's fragment out of
        // this one.
        TabFragment.tabFragment = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowMain = Shadows.shadowOf(main);
        // Twenty rounds of idling with a 10 ms sleep between them, about 200 ms in all, give work
        // posted during earlier rounds a chance to run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Runs the drawer's slide animation to its end (Robolectric does not draw frames). */
    private void settleDrawer() {
        // 40 steps of 25 ms advance one second of clock time, and computeScroll after each step
        // moves the drawer on by that time.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            main.drawerLayout.computeScroll();
        }
    }

    private static Intent unwrapChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The Intent actually sent travels inside the chooser as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String store() {
        // The drawer's share text and its rate link both end with this web store address.
        return "https://play.google.com/store/apps/details?id=" + main.getPackageName();
    }

    @Test
    public void settingsFromDrawerWithItsRowsAndBackStack() {
        main.findViewById(R.id.seting).performClick();
        Intent next = shadowMain.getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The settings screen puts SettingFragment in about_frame and shows MyApp.down_path as the
        // download path.
        Fragment shown = settings.getSupportFragmentManager().findFragmentById(R.id.about_frame);
        assertTrue(shown instanceof SettingFragment);
        assertEquals("Settings", settings.titleTV.getText().toString());
        assertEquals(MyApp.down_path, ((TextView) settings.findViewById(R.id.path)).getText().toString());

        ShadowActivity shadow = Shadows.shadowOf(settings);
        settings.findViewById(R.id.moreapp).performClick();
        assertEquals(Link_copyAct.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.shareApp).performClick();
        Intent share = unwrapChooser(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store()));
        settings.findViewById(R.id.rateApp).performClick();
        // The settings screen's rate row uses the market: scheme, while the drawer's rate entry
        // below opens the web address.
        assertEquals(Uri.parse("market://details?id=" + settings.getPackageName()), shadow.getNextStartedActivity().getData());

        // a pushed page is popped by back; back on the settings page itself closes the screen
        settings.pushFragment(new Fragment(), "Page");
        ShadowLooper.idleMainLooper();
        assertEquals("Page", settings.titleTV.getText().toString());
        assertEquals(2, settings.getSupportFragmentManager().getBackStackEntryCount());
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, settings.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(settings.isFinishing());
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.about_frame) instanceof SettingFragment);
        settings.findViewById(R.id.backImg).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void howToDownloadFromDrawer() {
        main.findViewById(R.id.howtodownload).performClick();
        Intent next = shadowMain.getNextStartedActivity();
        assertEquals(HowToDownActivity.class.getName(), next.getComponent().getClassName());
        HowToDownActivity how = Robolectric.buildActivity(HowToDownActivity.class, next).setup().get();
        // A shown decor view means the screen was built and displayed, not just started.
        assertTrue(how.getWindow().getDecorView().isShown());
        how.findViewById(R.id.backImg).performClick();
        assertTrue(how.isFinishing());
    }

    @Test
    public void drawerShareRatePrivacySecureFolder() {
        main.findViewById(R.id.share_app).performClick();
        Intent share = unwrapChooser(shadowMain.getNextStartedActivity());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store()));

        main.findViewById(R.id.rate).performClick();
        Intent rate = shadowMain.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(store()), rate.getData());

        main.findViewById(R.id.privacy).performClick();
        assertEquals(Uri.parse("https://www.google.com/"), shadowMain.getNextStartedActivity().getData());

        // Opening without animation makes the drawer open at once. secure_folder then only closes
        // the drawer and starts no activity.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.secure_folder).performClick();
        settleDrawer();
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(shadowMain.getNextStartedActivity());
    }

    @Test
    public void backWithOneTabShowsExitDialog() {
        // an open drawer is closed first
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, the first back only closes it, so the exit dialog stays hidden
        // until the next back.
        main.onBackPressed();
        settleDrawer();
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.exitDialog.isShowing());

        main.onBackPressed();
        assertTrue(main.exitDialog.isShowing());
        main.no.performClick();
        assertFalse(main.exitDialog.isShowing());
        assertFalse(main.isFinishing());

        // rate: the store app, or the store's web page when no store app is there
        Shadows.shadowOf(MyApp.getInstance()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ShadowPackageManager pm = Shadows.shadowOf(main.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, web);
        main.onBackPressed();
        main.rating.performClick();
        assertFalse(main.exitDialog.isShowing());
        assertEquals(Uri.parse(store()), shadowMain.getNextStartedActivity().getData());

        main.onBackPressed();
        // yes closes the dialog and finishes MainActivity, while no above only closed the dialog.
        main.yes.performClick();
        assertFalse(main.exitDialog.isShowing());
        assertTrue(main.isFinishing());
    }
}
