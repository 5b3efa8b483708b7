/*
 * Drives MainActivity's downloads page under Robolectric against a local HTTP server. It checks
 * that queued Fetch downloads appear as rows whose title, percent, speed and action icon follow
 * the download's status. Each test points MyApp.down_path at a fresh temporary folder and starts a
 * LocalSite in setUp, and tearDown closes it. Downloads run on real threads, so checks go through
 * PasteSupport.waitFor, which idles the main looper while it polls. The last two tests bind
 * DownloadAdapter and MultipleVideoAdapter rows directly, with no download, to check text
 * formatting and which icon and callback each status gets.
 */
package com.dranonor.videodownloader.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.fragment.ProgressFragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.database.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.download.DownloadActionListener;
import app.download.MediaItem;
import app.history.ui.DownloadAdapter;
import app.history.ui.MultipleVideoAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The downloads page lists queued downloads and follows them through the app's Fetch listener. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsInProgressTest {
    /**
     * TemporaryFolder gives each test an empty folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PasteSupport.LocalSite site;
    /**
     * Target folder for every download; tests tell a download has finished by the length of its
     * file here.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Constructing LocalSite starts the server and replaces the default ProxySelector, so it
        // has to happen before any page is opened or request made.
        site = new PasteSupport.LocalSite();
        folder = tmp.newFolder("downloads");
        // MyApp.down_path is a static, so each test sets it again to its own folder.
        MyApp.down_path = folder.getPath();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the earlier proxy selector, releases any held media request and shuts the
        // server down, so the next test does not route through a dead server.
        site.close();
    }

    private static DownloadAdapter.DownloadViewHolder row(ProgressFragment page) {
        // Null until the RecyclerView has laid out its first row, which is why callers wait for it
        // to be non-null.
        return (DownloadAdapter.DownloadViewHolder) page.recyclerview.findViewHolderForAdapterPosition(0);
    }

    private static Status status(ProgressFragment page) {
        // Reads the status from the adapter's item list rather than from the view; get(0) throws
        // if the list is empty.
        return page.inPrgAdapter.items.get(0).download.getStatus();
    }

    private static void assertIcon(int drawable, ImageView view) {
        // Compares the resource id the drawable was created from; a view with no drawable counts
        // as 0, which is what the COMPLETED case expects.
        assertEquals(drawable, view.getDrawable() == null ? 0 : Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /** A download queued the way the paste screens queue theirs, then the page shown again. */
    private ProgressFragment pageListing(String name) {
        // The download is queued after the page is already open, so showAgain is needed to make
        // the page list the queue anew.
        ProgressFragment page = PasteSupport.openDownloadsPage();
        Request request = new Request(site.url("/media/" + name), new File(folder, name).getPath());
        request.setGroupId(-1246295935);
        MyApp.fetch.enqueue(Collections.singletonList(request), null);
        // Once the server has seen the media request, the download is known to be in Fetch's queue
        // before the page is refreshed.
        PasteSupport.waitFor("the media request", () -> site.requests.stream().anyMatch(r -> r.contains("/media/" + name)));
        PasteSupport.showAgain(page);
        PasteSupport.waitFor("the row", () -> row(page) != null);
        return page;
    }

    @Test
    public void pastedDownloadIsListedWithProgressPausesResumesAndLeavesWhenDone() {
        // A 128 KiB body sent at 2048 bytes per 100 ms takes about 64 × 100 ms = 6.4 s, long
        // enough to catch a percent mid-transfer and to pause.
        byte[] body = new byte[128 * 1024];
        // The watch page carries only an og:video tag, which points at the local media url that
        // the pasted link should resolve to.
        site.html("www.facebook.com/watch/", "<meta property=\"og:video\" content=\"" + site.url("/media/slow.mp4") + "\">");
        site.replies.put("/media/slow.mp4", new MockResponse().setBody(new Buffer().write(body))
                .throttleBody(2048, 100, TimeUnit.MILLISECONDS));
        // A closed gate holds the media request on the server, so the row can be seen at 0% with
        // no speed before any byte arrives.
        site.mediaGate = new CountDownLatch(1);
        ProgressFragment page = PasteSupport.openDownloadsPage();
        // With no downloads listed, error_pro is visible; it must turn GONE once a row exists.
        assertEquals(View.VISIBLE, page.error_pro.getVisibility());
        page.txt_input.setText("http://www.facebook.com/watch/?v=7");
        page.btn_download.performClick();
        PasteSupport.waitFor("the media request", () -> site.requests.stream().anyMatch(r -> r.startsWith("GET /media/slow.mp4")));

        PasteSupport.showAgain(page);
        PasteSupport.waitFor("the row", () -> row(page) != null);
        assertEquals(View.GONE, page.error_pro.getVisibility());
        assertEquals("slow.mp4", row(page).titleView.getText().toString());
        assertEquals("0%", row(page).progressText.getText().toString());
        // Speed text stays empty until a real speed is known, matching the rule in
        // rowsShowSizeAndSpeedTexts that a speed of 0 shows nothing.
        assertEquals("", row(page).speedText.getText().toString());
        assertIcon(R.drawable.pause, row(page).actionButton);
        // the app goes to the background and comes back while the download runs
        PasteSupport.controller.pause().stop();
        PasteSupport.controller.restart().resume();

        // Releasing the gate lets the throttled body flow; the first update with a speed must
        // still reach the row after the activity restart.
        site.mediaGate.countDown();
        PasteSupport.waitFor("a progress update", () -> row(page).speedText.length() > 0);
        String speed = row(page).speedText.getText().toString();
        assertTrue(speed, speed.matches("[\\d.]+ (B|KB|MB)/s"));
        int percent = Integer.parseInt(row(page).progressText.getText().toString().replace("%", ""));
        // A value strictly between 0 and 100 shows the update came mid-transfer.
        assertTrue("progress " + percent, percent > 0 && percent < 100);
        assertEquals(percent, row(page).progressBar.getProgress());

        row(page).actionButton.performClick();
        // A tap disables the button until the status change rebinds the row, so a quick second tap
        // cannot send a second pause.
        assertFalse("one tap only", row(page).actionButton.isEnabled());
        PasteSupport.waitFor("paused", () -> status(page) == Status.PAUSED && row(page).actionButton.isEnabled());
        assertIcon(R.drawable.ic_download_new, row(page).actionButton);
        assertEquals("", row(page).speedText.getText().toString());

        // Swapping in an unthrottled reply lets the resumed transfer finish quickly with the full
        // body.
        site.replies.put("/media/slow.mp4", new MockResponse().setBody(new Buffer().write(body)));
        row(page).actionButton.performClick();
        // Completed downloads leave the adapter's items, so an empty list marks completion.
        PasteSupport.waitFor("done and gone", () -> page.inPrgAdapter.items.isEmpty());
        assertEquals(body.length, new File(folder, "slow.mp4").length());
    }

    @Test
    public void failedDownloadOffersRetryThatCompletesIt() {
        // A 500 reply makes Fetch mark the download FAILED, and the row then offers the download
        // icon.
        site.replies.put("/media/flaky.mp4", new MockResponse().setResponseCode(500));
        ProgressFragment page = pageListing("flaky.mp4");
        PasteSupport.waitFor("failed row", () -> status(page) == Status.FAILED && row(page) != null);
        assertIcon(R.drawable.ic_download_new, row(page).actionButton);

        // The reply is replaced before the retry tap, so a file length of "second-try".length()
        // proves the file came from the second request.
        site.file("flaky.mp4", "second-try");
        row(page).actionButton.performClick();
        PasteSupport.waitFor("done and gone", () -> page.inPrgAdapter.items.isEmpty());
        assertEquals("second-try".length(), new File(folder, "flaky.mp4").length());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRow() {
        site.file("held.mp4", "held");
        // Holding the media request keeps the download unfinished, so the row stays put while the
        // delete dialog is tested.
        site.mediaGate = new CountDownLatch(1);
        ProgressFragment page = pageListing("held.mp4");

        row(page).closeButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete held.mp4?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal and any posted work before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, page.inPrgAdapter.items.size());

        row(page).closeButton.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        PasteSupport.waitFor("row removed", () -> page.inPrgAdapter.items.isEmpty());
        // Listing the queue again after removal shows the download is gone from Fetch as well, not
        // only from the adapter.
        PasteSupport.showAgain(page);
        assertTrue("the queue has no such download left", page.inPrgAdapter.items.isEmpty());
    }

    @Test
    public void rowsShowSizeAndSpeedTexts() {
        // Rows are inflated with the app theme so theme attributes used by the layouts resolve.
        Context context = new ContextThemeWrapper(MyApp.getInstance(), R.style.AppTheme);
        FrameLayout parent = new FrameLayout(context);
        // A null listener is enough here because this test only binds and never taps.
        DownloadAdapter adapter = new DownloadAdapter(null);
        DownloadAdapter.DownloadViewHolder holder = (DownloadAdapter.DownloadViewHolder) adapter.onCreateViewHolder(parent, 0);
        // Speeds 0 and −5 give empty text, 999 stays in bytes, 1500/1000 gives 1.5 KB and
        // 1,234,567/1,000,000 gives 1.23 MB; so speeds divide by 1000 and drop trailing zeros.
        long[] speeds = {0, -5, 999, 1_500, 1_234_567};
        List<String> texts = new ArrayList<>();
        // One holder is rebound for each new item, as RecyclerView does when it recycles a row.
        for (long speed : speeds) {
            adapter.items.add(item(Status.DOWNLOADING, 42, 100));
            adapter.items.get(adapter.items.size() - 1).speed = speed;
            adapter.onBindViewHolder(holder, adapter.items.size() - 1);
            texts.add(holder.speedText.getText().toString());
        }
        assertEquals(Arrays.asList("", "", "999 B/s", "1.5 KB/s", "1.23 MB/s"), texts);
        assertEquals("clip.mp4", holder.titleView.getText().toString());
        assertEquals("42%", holder.progressText.getText().toString());
        // A total of −1 is unknown, and the bound percent must fall back to 0%.
        adapter.items.add(item(Status.QUEUED, 0, -1));
        adapter.onBindViewHolder(holder, adapter.items.size() - 1);
        assertEquals("unknown total shows 0%", "0%", holder.progressText.getText().toString());

        // Sizes divide by 1024 with two decimals: 1536 gives 1.50 KB, 5 MiB gives 5.00 MB and 3
        // GiB gives 3.00 GB; 500 stays in bytes, 0 shows Unknown size and −1 shows Loading….
        long[] sizes = {500, 1536, 5L * 1024 * 1024, 3L * 1024 * 1024 * 1024, 0, -1};
        List<MediaItem> found = new ArrayList<>();
        for (long size : sizes) {
            // Only the 500-byte item has a quality, which shows after the size and a separator.
            MediaItem media = new MediaItem("http://127.0.0.1/v/movie.mp4?n=" + size, "http://127.0.0.1/page", size == 500 ? "720p" : null);
            media.size = size;
            found.add(media);
        }
        MultipleVideoAdapter videos = new MultipleVideoAdapter(context, found);
        BaseViewHolder videoRow = (BaseViewHolder) videos.onCreateViewHolder(parent, 0);
        texts.clear();
        for (int i = 0; i < found.size(); i++) {
            videos.onBindViewHolder(videoRow, i);
            texts.add(((TextView) videoRow.getView(R.id.tv_size)).getText().toString());
        }
        assertEquals(Arrays.asList("500 B   |   720p", "1.50 KB", "5.00 MB", "3.00 GB", "Unknown size", "Loading…"), texts);
    }

    @Test
    public void actionButtonFollowsTheDownloadStatus() {
        List<String> calls = new ArrayList<>();
        // The listener records each callback with its id, so the whole sequence of taps can be
        // compared at the end.
        DownloadAdapter adapter = new DownloadAdapter(new DownloadActionListener() {
            public void onResumeDownload(int id) { calls.add("resume " + id); }
            public void onPauseDownload(int id) { calls.add("pause " + id); }
            public void onRetryDownload(int id) { calls.add("retry " + id); }
            public void onRemoveDownload(int id) { calls.add("remove " + id); }
        });
        Context context = new ContextThemeWrapper(MyApp.getInstance(), R.style.AppTheme);
        DownloadAdapter.DownloadViewHolder holder = (DownloadAdapter.DownloadViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // QUEUED and DOWNLOADING show pause and pause on tap; PAUSED and ADDED show the download
        // icon and resume; FAILED shows it and retries; COMPLETED has no icon and its tap calls
        // nothing, hence five calls for six statuses.
        Status[] statuses = {Status.QUEUED, Status.DOWNLOADING, Status.PAUSED, Status.FAILED, Status.ADDED, Status.COMPLETED};
        int[] icons = {R.drawable.pause, R.drawable.pause, R.drawable.ic_download_new, R.drawable.ic_download_new,
                R.drawable.ic_download_new, 0};
        for (int i = 0; i < statuses.length; i++) {
            // Each item is bound at its own index, and its id is set to that index, so the ids in
            // calls follow the loop order.
            adapter.items.add(item(statuses[i], 0, 100));
            ((DownloadInfo) adapter.items.get(i).download).id = i;
            adapter.onBindViewHolder(holder, i);
            // The previous iteration's tap disabled the button, and rebinding must enable it
            // again.
            assertTrue("rebinding enables the button", holder.actionButton.isEnabled());
            assertIcon(icons[i], holder.actionButton);
            holder.actionButton.performClick();
        }
        assertEquals(Arrays.asList("pause 0", "pause 1", "resume 2", "retry 3", "resume 4"), calls);
    }

    /**
     * The url's file name before the query, clip.mp4, is what bound rows show as their title.
     */
    private static DownloadAdapter.DownloadItem item(Status status, long downloaded, long total) {
        DownloadInfo info = new DownloadInfo();
        info.url = "http://127.0.0.1/v/clip.mp4?x=1";
        info.status = status;
        info.downloaded = downloaded;
        info.total = total;
        DownloadAdapter.DownloadItem item = new DownloadAdapter.DownloadItem();
        item.download = info;
        return item;
    }
}
