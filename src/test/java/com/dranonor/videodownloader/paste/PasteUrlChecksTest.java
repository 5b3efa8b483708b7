/*
 * Checks that the link screen and the downloads page treat pasted links alike, by running the same
 * checks on each screen's input and download button. Each check types a link, taps download and
 * reads the latest toast. Empty text, plain words, YouTube links and Instagram links without "www"
 * are refused before any network check. With the network off, good links are refused without
 * touching the local api or site. With it on, Instagram and Twitter links reach the api in a set
 * form, and a Facebook page that has no video leaves the downloads folder empty.
 */
package com.dranonor.videodownloader.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.dranonor.videodownloader.activities.Link_copyAct;
import com.dranonor.videodownloader.fragment.ProgressFragment;
import com.dranonor.videodownloader.globalClass.MyApp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Paste rules: what each paste screen says about empty and invalid links, and where each link goes. */
@RunWith(RobolectricTestRunner.class)
public class PasteUrlChecksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PasteSupport.LocalSite site;
    private PasteSupport.LocalApi api;

    @Before
    public void setUp() throws Exception {
        site = new PasteSupport.LocalSite();
        api = new PasteSupport.LocalApi(site);
        // A fresh temporary folder per test, so the file count at the end starts from zero.
        MyApp.down_path = tmp.newFolder("downloads").getPath();
        // The page served for fb.watch/abc has only a title meta tag, so the Facebook path below
        // has nothing to save.
        site.html("fb.watch/abc", "<meta property=\"og:title\" content=\"no video here\">");
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    @Test
    public void linkScreenChecksAndRoutesPastedLinks() {
        Link_copyAct screen = Robolectric.buildActivity(Link_copyAct.class).setup().get();
        checkAndRoute(screen, screen.txt_input, screen.btn_download);
    }

    @Test
    public void downloadsPageChecksAndRoutesPastedLinks() {
        ProgressFragment page = PasteSupport.openDownloadsPage();
        checkAndRoute(page.getContext(), page.txt_input, page.btn_download);
    }

    private void checkAndRoute(Context context, EditText input, View download) {
        assertEquals("Please enter a link", tap(input, download, ""));
        assertEquals("Please enter a valid link", tap(input, download, "not a link"));
        assertEquals("Please enter a valid link", tap(input, download, "https://www.youtube.com/watch?v=1"));
        assertEquals("Please enter a valid link", tap(input, download, "https://instagram.com/p/A/"));
        // A dropped link shows no toast, and the latest toast would still read "Please enter a
        // valid link", so the test compares toast counts instead.
        int toasts = ShadowToast.shownToastCount();
        tap(input, download, "https://twitter.com/someone");
        assertEquals("a tweet link without an id is dropped", toasts, ShadowToast.shownToastCount());

        // The active network is saved, then cleared so the screens see no connection, and restored
        // afterwards so the later links go out.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("No Internet Connection", tap(input, download, "https://www.instagram.com/p/A/"));
        assertEquals("No Internet Connection", tap(input, download, "https://twitter.com/u/status/99"));
        // The offline refusals must happen before any call to the api or any request to the site.
        assertTrue(api.calls.isEmpty());
        assertTrue(site.requests.isEmpty());
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);

        tap(input, download, "https://www.instagram.com/p/A/?igshid=1");
        tap(input, download, "https://twitter.com/u/status/99?s=20");
        // The Instagram link loses "?igshid=1" and gains "?__a=1" plus an empty cookie string;
        // "?s=20" is dropped and only the tweet id 99 is sent.
        assertEquals(Arrays.asList("result https://www.instagram.com/p/A/?__a=1 | ds_user_id=; sessionid=",
                "twitter https://twittervideodownloaderpro.com/twittervideodownloadv2/index.php | 99"), api.calls);

        tap(input, download, "http://fb.watch/abc/");
        PasteSupport.waitFor("the facebook page request",
                () -> site.requests.stream().anyMatch(r -> r.startsWith("GET http://fb.watch/abc/ ")));
        // Waits until the site has seen three requests, then idles the main looper so that posted
        // results run before the folder is counted.
        PasteSupport.waitFor("lookups answered", () -> site.requests.size() == 3);
        ShadowLooper.idleMainLooper();
        assertEquals(0, new java.io.File(MyApp.down_path).list().length);
    }

    private static String tap(EditText input, View download, String text) {
        input.setText(text);
        download.performClick();
        // Runs the work the click posted to the main thread before the latest toast is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }
}
