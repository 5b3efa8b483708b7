package com.dranonor.videodownloader.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.fragment.TabFragment;
import com.dranonor.videodownloader.globalClass.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.tabs.ui.BrowserTab;
import app.tabs.ui.TabController;
import de.mrapp.android.tabswitcher.TabSwitcher;

/** Browsing in tabs, from MainActivity's browser page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabsTest {

    /** Starts MainActivity as the launcher chain does and waits for the first tab. */
    static MainActivity startMain() throws InterruptedException {
        // Granted before the activity exists, so its start already sees both permissions as held.
        Shadows.shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without this, the wait below could pass on a fragment left over from an earlier
        // activity.
        TabFragment.tabFragment = null; // the static outlives an earlier test's activity
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tab is built after posted and background work, so the wait polls for up to
        // about 500 rounds of 10 ms.
        idleUntil(500, () -> TabFragment.tabFragment != null && TabFragment.tabFragment.tabSwitcher.getCount() > 0);
        // Exactly one tab means the start builds the first tab once, not once per callback.
        assertEquals(1, TabFragment.tabFragment.tabSwitcher.getCount());
        return main;
    }

    /** Idles the main looper (10 ms a round) until done holds or the rounds are used up. */
    static void idleUntil(int rounds, BooleanSupplier done) throws InterruptedException {
        // The condition is tested before each round, so no time is spent when it already holds.
        // Idling only runs the main looper, and the sleep gives real background threads time to
        // post their results.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // A last idle runs whatever the final round or a worker posted, even when the rounds ran
        // out. Callers assert right after this.
        ShadowLooper.idleMainLooper();
    }

    /** Lays a list's rows out, as the next frame would. */
    static void layout(RecyclerView list) {
        // Nothing lays views out on its own here. The list gets 480 by 20000 pixels so every row
        // is bound and getChildAt(i) matches adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    static int iconRes() {
        // This is the resource the download button was last set from. ic_download means nothing
        // was found and ic_se_download means a video was found.
        return Shadows.shadowOf(TabFragment.tabFragment.img_download.getDrawable()).getCreatedFromResId();
    }

    static BrowserTab selected() {
        return (BrowserTab) TabFragment.tabFragment.tabSwitcher.getSelectedTab();
    }

    /** Types into the selected tab's url bar and presses Go, as the keyboard does. */
    static void typeInUrlBar(TabSwitcher switcher, String text) {
        EditText bar = switcher.findViewById(R.id.url_bar);
        bar.setText(text);
        // The action goes through the field's editor-action listener, which is the same path the
        // keyboard's Go key takes.
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void urlBarLoadsBackGoesBackAddsClosesUndoesClearsAndOffersExit() throws Exception {
        MainActivity main = startMain();
        TabSwitcher switcher = TabFragment.tabFragment.tabSwitcher;
        BrowserTab first = selected();
        assertNotNull("the decorator gave the shown tab a WebView", first.webView);
        assertEquals(View.VISIBLE, switcher.findViewById(R.id.home_grid).getVisibility());

        // a typed address opens in the tab, the home grid gives way to the page
        typeInUrlBar(switcher, "127.0.0.1:8/one.html");
        assertEquals("http://127.0.0.1:8/one.html", first.webView.getUrl());
        assertEquals(View.GONE, switcher.findViewById(R.id.home_grid).getVisibility());
        assertEquals(View.VISIBLE, switcher.findViewById(R.id.web_container).getVisibility());
        // the WebView commits each page it loads to its history
        Shadows.shadowOf(first.webView).pushEntryToHistory(first.webView.getUrl());
        typeInUrlBar(switcher, "http://127.0.0.1:8/two.html");
        Shadows.shadowOf(first.webView).pushEntryToHistory(first.webView.getUrl());

        // back goes back in the page's history first
        main.onBackPressed();
        // Back is handled by the page history first: two.html goes back to one.html and the tab
        // count stays at 1.
        assertEquals("http://127.0.0.1:8/one.html", first.webView.getUrl());
        assertEquals(1, switcher.getCount());

        // the menu's add item opens and selects a fresh tab
        Toolbar toolbar = switcher.getToolbars()[0];
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.add_tab_menu_item, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(2, switcher.getCount());
        // The toast text is compared literally, so changing its wording breaks this check.
        assertEquals("New Tab Add...", ShadowToast.getTextOfLatestToast());
        BrowserTab second = selected();
        assertNotSame(first, second);
        assertNotNull(second.webView);

        // the toolbar's plus button adds a tab after the menu's add too
        navigationButton(toolbar).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, switcher.getCount());
        BrowserTab third = selected();
        assertNotSame(second, third);
        assertNotNull(third.webView);

        // back on a tab with nothing to go back to closes it, with an undo snackbar
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(2, switcher.getCount());
        assertFalse(main.exitDialog.isShowing());
        // The snackbar is held by TabController.instance, and its undo view is found by Material's
        // snackbar_action id.
        View undo = TabController.instance.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("undo puts the closed tab back", 3, switcher.getCount());
        // The restored tab comes back at position 0, not where it was before.
        assertSame(third, switcher.getTab(0));

        // clear asks first; yes clears every tab and leaves one fresh tab
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.clear_tabs_menu_item, 0));
        // The confirmation is the latest dialog. Until its positive button is clicked, all three
        // tabs remain.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.tab_clear),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        assertEquals(3, switcher.getCount());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, switcher.getCount());
        assertEquals("All Tab Clear", ShadowToast.getTextOfLatestToast());
        // the snackbar closing without undo drops the removed tabs' WebViews
        TabController.instance.snackbar.dismiss();
        // The removed tabs' WebViews are dropped only after the snackbar's dismissal is handled,
        // so the check waits up to 100 rounds.
        idleUntil(100, () -> first.webView == null);
        assertNull(first.webView);
        assertNull(second.webView);

        // back on the last, fresh tab offers to leave the app
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The exit dialog appears only when back reaches the last tab and that tab has no history.
        assertTrue("exit dialog shown", main.exitDialog.isShowing());
    }

    @Test
    public void firstTabIsBuiltWhenTheBackgroundPartEndsAfterThePageIsShown() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the page is shown before the background
        // part finishes.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Shadows.shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TabFragment.tabFragment = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The collected work runs on another thread, as it would on a device. Its results reach
        // the UI only at the idle that follows the join.
        Thread worker = new Thread(() -> background.forEach(Runnable::run));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals(1, TabFragment.tabFragment.tabSwitcher.getCount());
        assertNotNull(selected().webView);
    }

    @Test
    public void loadUiBuildsATabOnTheMainThread() throws Exception {
        MainActivity main = startMain();
        // LoadUI is an inner class, so it is created through main.
        MainActivity.LoadUI task = main.new LoadUI(main);
        task.execute();
        // get() rethrows an exception from the background part, so a failure there fails this
        // test.
        task.get(); // a view touched off the main thread fails the task
        ShadowLooper.idleMainLooper();
        // Two tabs: the one the start built plus the one LoadUI built.
        assertEquals(2, TabFragment.tabFragment.tabSwitcher.getCount());
        assertFalse(task.progressDialog.isShowing());
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Matching on the navigation icon's drawable picks the plus button out of the
            // toolbar's other ImageButtons.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child;
            }
        }
        throw new AssertionError("no navigation button in " + toolbar);
    }
}
