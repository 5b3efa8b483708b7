/*
 * Checks browsing history and bookmarks end to end. Pages finished in the main tab's WebView are
 * recorded, and the drawer opens HistoryActivity for result 111 with a "history" or "bookmark"
 * extra. Rows are tapped to reload the main tab or cancelled to delete. visit() calls the tab's
 * WebViewClient directly. list() measures and lays out the RecyclerView at 480 by 1600 pixels so
 * its rows exist to read and click. databaseRules uses HistoryDbHelper and DBBookmarkHelper with
 * no screen, inserting rows by SQL or ContentValues to pin their order and delete rules.
 */
package com.dranonor.videodownloader.history;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.DBBookmarkHelper;
import com.dranonor.videodownloader.activities.HistoryActivity;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.Main_tabclass;
import com.dranonor.videodownloader.fragment.TabFragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.dranonor.videodownloader.models.Bookmark_modal;
import com.dranonor.videodownloader.models.HistoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.history.HistoryDbHelper;
import app.tabs.ui.BrowserTab;

/** History and bookmarks opened from MainActivity's drawer, their delete flows and database rules. */
@RunWith(RobolectricTestRunner.class)
public class HistoryBookmarksTest {

    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        Shadows.shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Same setup as the drawer tests: cleared static TabFragment, a new MainActivity, then
        // twenty idle rounds so the tab switcher and its WebView exist.
        TabFragment.tabFragment = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private BrowserTab selectedTab() {
        // Main_tabclass.instance is static; the selected tab is cast to BrowserTab to reach its
        // WebView and its parameters.
        return (BrowserTab) Main_tabclass.instance.tabSwitcher.getSelectedTab();
    }

    /** A page finishing in the main tab's WebView, as Main_tabclass's client sees it. */
    private void visit(String url) {
        WebView wv = selectedTab().webView;
        // Only the client's onPageFinished is called with the given url; nothing is loaded into
        // the WebView.
        Shadows.shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
    }

    private HistoryActivity openFromDrawer(int item, String extra) {
        main.findViewById(item).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // The drawer starts HistoryActivity for a result with request code 111. Only the extra's
        // presence is checked; the title assertions show which screen it made.
        assertEquals(111, started.requestCode);
        assertEquals(HistoryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.hasExtra(extra));
        return Robolectric.buildActivity(HistoryActivity.class, started.intent).setup().get();
    }

    private static RecyclerView list(HistoryActivity a) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Robolectric does no layout pass on its own; without measure and layout the list has no
        // child rows and getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String url(View row) {
        return ((TextView) row.findViewById(R.id.urlTV)).getText().toString();
    }

    @Test
    public void visitedPagesListedInHistoryAndTapOpensInMainTab() {
        // Visiting a then b puts b in row 0, since history lists newest first.
        visit("http://127.0.0.1/a");
        visit("http://127.0.0.1/b");

        HistoryActivity history = openFromDrawer(R.id.histry, "history");
        assertEquals(history.getString(R.string.history_history),
                ((TextView) history.findViewById(R.id.titleTV)).getText().toString());
        RecyclerView list = list(history);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newest first", "http://127.0.0.1/b", url(list.getChildAt(0)));
        assertEquals("http://127.0.0.1/a", url(list.getChildAt(1)));

        // Tapping the older row stores its url in the tab's "url" parameter, loads it in the
        // WebView and finishes the history screen.
        list.getChildAt(1).performClick();
        assertEquals("http://127.0.0.1/a", selectedTab().getParameters().getString("url"));
        assertEquals("http://127.0.0.1/a", Shadows.shadowOf(selectedTab().webView).getLastLoadedUrl());
        assertTrue(history.isFinishing());
    }

    @Test
    public void bookmarksListedDeletedByUrlAndTapOpensInMainTab() {
        DBBookmarkHelper helper = new DBBookmarkHelper(main);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Inserted straight into the bookmark table with timestamps a year apart, so the 2021 row
        // is expected first.
        db.execSQL("INSERT INTO bookmark(url,title,created_time) VALUES('http://127.0.0.1/old','Old','2020-01-01 10:00:00')");
        db.execSQL("INSERT INTO bookmark(url,title,created_time) VALUES('http://127.0.0.1/new','New','2021-01-01 10:00:00')");

        HistoryActivity bookmarks = openFromDrawer(R.id.bookmark, "bookmark");
        assertEquals(bookmarks.getString(R.string.history_bookmarks),
                ((TextView) bookmarks.findViewById(R.id.titleTV)).getText().toString());
        RecyclerView list = list(bookmarks);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("http://127.0.0.1/new", url(first));
        assertEquals("New", ((TextView) first.findViewById(R.id.titleTV)).getText().toString());
        // The star icon stays hidden on bookmark rows.
        assertEquals(View.GONE, first.findViewById(R.id.imgStar).getVisibility());

        // Cancel removes the row from the adapter and the table by url. list() runs again so the
        // rows show the change before they are read.
        first.findViewById(R.id.imgCancel).performClick();
        list(bookmarks);
        assertEquals(1, list.getAdapter().getItemCount());
        List<Bookmark_modal> left = helper.getAllBookmarks();
        assertEquals(1, left.size());
        assertEquals("http://127.0.0.1/old", left.get(0).getUrl());

        list.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1/old", selectedTab().getParameters().getString("url"));
        assertTrue(bookmarks.isFinishing());
    }

    @Test
    public void pageBookmarkedFromTheTabIsListedAndOpens() {
        View star = Main_tabclass.instance.tabSwitcher.findViewById(R.id.bookmark_page);
        // With no page finished the star only reports that there is nothing to bookmark. After
        // openUrl and a finished page it adds one, and opening another url afterwards does not
        // change what was saved.
        star.performClick();
        assertEquals(main.getString(R.string.bookmark_nothing), ShadowToast.getTextOfLatestToast());
        Main_tabclass.instance.openUrl("http://127.0.0.1/page");
        visit("http://127.0.0.1/page");
        star.performClick();
        assertEquals(main.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
        Main_tabclass.instance.openUrl("http://127.0.0.1/elsewhere");

        HistoryActivity bookmarks = openFromDrawer(R.id.bookmark, "bookmark");
        RecyclerView list = list(bookmarks);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("http://127.0.0.1/page", url(list.getChildAt(0)));
        // The page finished with no title, so the bookmark's title falls back to its url.
        assertEquals("no page title: the url", "http://127.0.0.1/page",
                ((TextView) list.getChildAt(0).findViewById(R.id.titleTV)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1/page", Shadows.shadowOf(selectedTab().webView).getLastLoadedUrl());
        assertTrue(bookmarks.isFinishing());
    }

    /** Deleting history rows goes by id: one visit of a url twice visited goes, the other stays. */
    @Test
    public void historyDeleteRemovesOnlyThatVisit() {
        // "same" is visited twice with "other" in between; newest first puts the second "same"
        // visit in row 0.
        visit("http://127.0.0.1/same");
        visit("http://127.0.0.1/other");
        visit("http://127.0.0.1/same");
        HistoryDbHelper helper = new HistoryDbHelper(main);
        ArrayList<HistoryModel> before = helper.getAllHistory();
        assertEquals(3, before.size());

        HistoryActivity history = openFromDrawer(R.id.histry, "history");
        RecyclerView list = list(history);
        assertEquals("http://127.0.0.1/same", url(list.getChildAt(0)));
        // Cancel deletes this one row by id, shows "Successfully Cleared." and leaves the earlier
        // "same" visit.
        list.getChildAt(0).findViewById(R.id.imgCancel).performClick();
        assertEquals("Successfully Cleared.", ShadowToast.getTextOfLatestToast());
        list(history);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("http://127.0.0.1/other", url(list.getChildAt(0)));

        // a second delete on the same screen, after the first closed the database
        list.getChildAt(0).findViewById(R.id.imgCancel).performClick();
        list(history);
        assertEquals(1, list.getAdapter().getItemCount());
        ArrayList<HistoryModel> after = helper.getAllHistory();
        assertEquals(1, after.size());
        // The survivor has the id of before.get(2), the oldest row and the first "same" visit,
        // which proves the deletes went by id and not by url.
        assertEquals(before.get(2).getId(), after.get(0).getId());
        assertEquals("http://127.0.0.1/same", after.get(0).getUrl());
    }

    /** HistoryDbHelper and DBBookmarkHelper: order, latest row, flag by url, delete by url. */
    @Test
    public void databaseRules() {
        HistoryDbHelper history = new HistoryDbHelper(main);
        // On an empty table getLatestHistory returns null instead of a row.
        assertNull(history.getLatestHistory());
        SQLiteDatabase db = history.getWritableDatabase();
        db.execSQL("INSERT INTO history(url,title,is_bookmark,created_time) VALUES('u1','t1',0,'2022-05-01 08:00:00')");
        db.execSQL("INSERT INTO history(url,title,is_bookmark,created_time) VALUES('u2','t2',0,'2020-05-01 08:00:00')");
        db.execSQL("INSERT INTO history(url,title,is_bookmark,created_time) VALUES('u1','t3',0,'2021-05-01 08:00:00')");
        // Rows come back by created_time descending, 2022 t1, 2021 t3, 2020 t2, whatever order
        // they were inserted in; getLatestHistory gives the same first row.
        ArrayList<HistoryModel> all = history.getAllHistory();
        assertEquals("t1", all.get(0).getTitle());
        assertEquals("t3", all.get(1).getTitle());
        assertEquals("t2", all.get(2).getTitle());
        assertEquals("2022-05-01 08:00:00", all.get(0).getTimeStamp());
        HistoryModel latest = history.getLatestHistory();
        assertEquals("t1", latest.getTitle());
        assertEquals(all.get(0).getId(), latest.getId());

        // setBookmarkByUrl returns the rows it changed: 2 for the two u1 rows, 0 for an unknown
        // url, and it removes none.
        assertEquals(2, history.setBookmarkByUrl("u1", 1));
        assertEquals(0, history.setBookmarkByUrl("none", 1));
        assertEquals(3, history.getAllHistory().size());

        DBBookmarkHelper bookmarks = new DBBookmarkHelper(main);
        SQLiteDatabase bdb = bookmarks.getWritableDatabase();
        // No created_time is given here. The expected order, last insert first, is what must hold
        // when rows tie on time.
        for (String u : new String[]{"b1", "b2", "b1"}) {
            ContentValues v = new ContentValues();
            v.put("url", u);
            v.put("title", "T" + u);
            bdb.insert("bookmark", null, v);
        }
        List<Bookmark_modal> listed = bookmarks.getAllBookmarks();
        assertEquals(3, listed.size());
        assertEquals("same second: last inserted first", "b1", listed.get(0).getUrl());
        assertEquals("b2", listed.get(1).getUrl());
        // DeleteBookmark removes both b1 rows, leaving only Tb2, and the history table keeps all
        // three rows.
        bookmarks.DeleteBookmark("b1");
        listed = bookmarks.getAllBookmarks();
        assertEquals(1, listed.size());
        assertEquals("Tb2", listed.get(0).getName());
        assertEquals("history untouched", 3, history.getAllHistory().size());
    }
}
