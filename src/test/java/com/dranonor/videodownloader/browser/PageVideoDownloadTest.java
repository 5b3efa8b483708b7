/*
 * Serves a small local site from a MockWebServer and drives a browser tab end to end. A page is
 * typed into the url bar, and the WebViewClient callbacks that loading it would produce are
 * invoked by hand. The test then checks the download button's icon, opens the video list dialog,
 * ticks rows, and waits until the files land in MyApp.down_path with the expected bytes. The
 * dispatcher answers /media/ paths with generated bytes, answering HEAD with only a
 * Content-Length. It answers the manifest path with a two-variant HLS master playlist that points
 * back at /media/, and every other path with a page holding one video tag. A Fetch listener
 * records each queued download so its url and group can be checked. stop removes it so it does not
 * collect across tests.
 */
package com.dranonor.videodownloader.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.fragment.TabFragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.database.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import static com.dranonor.videodownloader.browser.BrowserTabsTest.iconRes;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** A local page loaded in a tab has its videos found, listed and queued for download. */
@RunWith(RobolectricTestRunner.class)
public class PageVideoDownloadTest {
    private final MockWebServer server = new MockWebServer();
    private String base;
    /**
     * Filled by addedListener; the cast to DownloadInfo is what exposes the url and group fields
     * checked below.
     */
    private final List<DownloadInfo> added = new ArrayList<>();
    private final AbstractFetchListener addedListener = new AbstractFetchListener() {
        @Override
        public void onAdded(Download download) {
            added.add((DownloadInfo) download);
        }
    };

    /**
     * Byte i is the low 8 bits of i*seed, e.g. bytes(4, 3) is 0, 3, 6, 9; using the size as seed
     * gives each file size its own content, so a file written from the wrong path fails the array
     * comparison.
     */
    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * seed);
        return b;
    }

    @Before
    public void serve() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/media/")) {
                    // Size by path: "720" gives 3000 bytes, "360" gives 1500, any other media file
                    // 2048; HEAD gets only the header, which is enough for the dialog to show a
                    // size.
                    int n = path.contains("720") ? 3000 : path.contains("360") ? 1500 : 2048;
                    return "HEAD".equals(request.getMethod()) ? new MockResponse().setHeader("Content-Length", n)
                            : new MockResponse().setBody(new Buffer().write(bytes(n, n)));
                }
                if (path.equals("/hls/manifest.m3u8")) {
                    // The variant urls embed base, which is set after start; dispatch only runs
                    // once a request arrives, so base is already assigned by then.
                    return new MockResponse().setBody("#EXTM3U\n"
                            + "#EXT-X-STREAM-INF:RESOLUTION=1280x720,NAME=\"720\",PROGRESSIVE-URI=\"" + base + "/media/720.mp4\"\n"
                            + "720/index.m3u8\n"
                            + "#EXT-X-STREAM-INF:RESOLUTION=640x360,NAME=\"360\",PROGRESSIVE-URI=\"" + base + "/media/360.mp4\"\n"
                            + "360/index.m3u8\n");
                }
                return new MockResponse().setBody("<html><body><video src=\"/media/clip.mp4\"></video></body></html>");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stop() throws Exception {
        MyApp.fetch.removeListener(addedListener);
        server.shutdown();
    }

    /** Opens the page through the url bar and plays the WebView's part: the client callbacks. */
    private void openPage(String pageUrl, String... resources) {
        BrowserTabsTest.typeInUrlBar(TabFragment.tabFragment.tabSwitcher, pageUrl);
        WebView web = BrowserTabsTest.selected().webView;
        // Robolectric's WebView loads nothing, so the callbacks a real load would produce are made
        // directly, in order: started, each resource, finished.
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        client.onPageStarted(web, pageUrl, null);
        // onPageStarted puts the plain icon back, so a later ic_se_download shows that this page's
        // own resources were found to be video.
        assertEquals(R.drawable.ic_download, iconRes());
        // Resources may repeat; the first test passes clip.mp4 twice and expects it listed once.
        for (String resource : resources) {
            client.onLoadResource(web, resource);
        }
        client.onPageFinished(web, pageUrl);
    }

    /** Taps the download button; the size lookups end in the list dialog. */
    private static Dialog tapDownloadAndWaitForList() throws InterruptedException {
        TabFragment.tabFragment.img_download.performClick();
        // The dialog appears only after the size lookups finish, so the loop waits for a showing
        // dialog that holds the list, not just any latest dialog from earlier.
        BrowserTabsTest.idleUntil(500, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.video_list) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's rows exist only after a layout pass; without it getChildAt would return
        // null.
        BrowserTabsTest.layout(d.findViewById(R.id.video_list));
        return d;
    }

    private static void waitForFile(File file, byte[] content) throws Exception {
        // Polls for the full length, because exists alone would already pass while the download is
        // still being written.
        BrowserTabsTest.idleUntil(500, () -> file.exists() && file.length() == content.length);
        assertTrue(file + " downloaded", file.exists());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void pageVideoIsFoundListedAndDownloadedIntoTheFolder() throws Exception {
        BrowserTabsTest.startMain();
        MyApp.fetch.addListener(addedListener);
        String page = base + "/watch/clip.html";
        // The .js is not media; clip.mp4 twice plus egret.webm once should give two rows.
        openPage(page, base + "/static/app.js", base + "/media/clip.mp4", base + "/media/egret.webm", base + "/media/clip.mp4");
        assertEquals("a found video lights the download button", R.drawable.ic_se_download, iconRes());

        Dialog dialog = tapDownloadAndWaitForList();
        RecyclerView list = dialog.findViewById(R.id.video_list);
        assertEquals("each media file of the page, once", 2, list.getAdapter().getItemCount());
        // Rows are named by file name without extension.
        assertEquals("egret", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        View row = list.getChildAt(0);
        assertEquals("clip", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertFalse("the HEAD size is shown", ((TextView) row.findViewById(R.id.tv_size)).getText().toString()
                .equals(dialog.getContext().getString(R.string.unknown_size)));
        // Only clip is ticked, so one download should be queued.
        row.findViewById(R.id.iv_select).performClick();
        assertFalse("one of two selected leaves select all", ((ToggleButton) dialog.findViewById(R.id.select_all)).isChecked());
        dialog.findViewById(R.id.download_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.showedToast(dialog.getContext().getString(R.string.download_started)));

        // clip.mp4 matches neither 720 nor 360, so the server sent 2048 bytes seeded with 2048.
        waitForFile(new File(MyApp.down_path, "clip.mp4"), bytes(2048, 2048));
        assertEquals(1, added.size());
        assertEquals(-1246295935, added.get(0).group);
        assertEquals(base + "/media/clip.mp4", added.get(0).url);
    }

    @Test
    public void manifestVariantsAreListedAndSelectAllQueuesEach_emptyPageSaysNoVideo() throws Exception {
        BrowserTabsTest.startMain();
        MyApp.fetch.addListener(addedListener);
        // Only a non-media resource is loaded, so nothing is stored and tapping download gives the
        // no-video toast instead of a dialog.
        openPage(base + "/watch/empty.html", base + "/static/app.js");
        TabFragment.tabFragment.img_download.performClick();
        assertEquals(TabFragment.tabFragment.getString(R.string.no_video_found), ShadowToast.getTextOfLatestToast());

        openPage(base + "/watch/hls.html", base + "/hls/manifest.m3u8");
        // The manifest is fetched and parsed off the main thread, so the icon is polled until it
        // changes.
        BrowserTabsTest.idleUntil(500, () -> iconRes() == R.drawable.ic_se_download);
        Dialog dialog = tapDownloadAndWaitForList();
        RecyclerView list = dialog.findViewById(R.id.video_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Each size text ends with the variant's NAME plus "p", in manifest order.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_size)).getText().toString().endsWith("720p"));
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.tv_size)).getText().toString().endsWith("360p"));
        ToggleButton selectAll = dialog.findViewById(R.id.select_all);
        // Turning select all on ticks every row; the list is laid out again so the child views
        // reflect that before one is clicked.
        selectAll.performClick();
        BrowserTabsTest.layout(list);
        // unticking one row unticks select all
        list.getChildAt(1).findViewById(R.id.iv_select).performClick();
        assertFalse(selectAll.isChecked());
        // Ticking the row back, with every other row ticked, checks select all again.
        list.getChildAt(1).findViewById(R.id.iv_select).performClick();
        assertTrue(selectAll.isChecked());
        dialog.findViewById(R.id.download_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // File names come from the PROGRESSIVE-URI paths, with sizes 3000 and 1500 as the
        // dispatcher serves them.
        waitForFile(new File(MyApp.down_path, "720.mp4"), bytes(3000, 3000));
        waitForFile(new File(MyApp.down_path, "360.mp4"), bytes(1500, 1500));
        assertEquals(2, added.size());
        // The second queued download carries the same group value as the single download in the
        // first test.
        assertEquals(-1246295935, added.get(1).group);

        // the qualities seen belong to one manifest: a second page with the same manifest lists them again
        openPage(base + "/watch/hls2.html", base + "/hls/manifest.m3u8");
        BrowserTabsTest.idleUntil(500, () -> iconRes() == R.drawable.ic_se_download);
        Dialog again = tapDownloadAndWaitForList();
        assertTrue("a new list, not \"No video found\"", again.isShowing());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.video_list)).getAdapter().getItemCount());
    }
}
