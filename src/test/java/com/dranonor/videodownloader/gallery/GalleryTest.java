/*
 * Exercises the bottom bar's gallery page over real files written to MyApp.down_path: listing
 * videos and images with their sizes and durations, starting playback, the per-row options sheet
 * and its details, share and delete actions, and ordering and reloading. Each test first aligns
 * storage, then writes files, starts MainActivity, taps finishlayout and idles the main looper so
 * the gallery fragments load their lists. The static helpers here are also called from
 * ImageViewerTest: make writes files, deviceStorage prepares storage, startMain starts the
 * activity, and text, shared and row read back views, share intents and laid-out rows.
 */
package com.dranonor.videodownloader.gallery;

import static org.junit.Assert.*;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.VideoPlayActivity;
import com.dranonor.videodownloader.fragment.FinishedImagefragment;
import com.dranonor.videodownloader.fragment.FinishedVideofragment;
import com.dranonor.videodownloader.fragment.TabFragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import java.io.File;
import app.history.ui.VideoListAdapter;
import com.dranonor.videodownloader.models.All_data;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** The gallery page of the bottom bar over files made in MyApp.down_path. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Creates missing parent folders and writes the given number of zero bytes, overwriting any
     * file of that name; a count of 0 leaves an empty file.
     */
    static File make(File dir, String name, int bytes) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * As on a device, public Download sits under external storage (Robolectric keeps them apart);
     * FileProvider's static cache would keep an earlier test's folders.
     */
    static void deviceStorage() throws Exception {
        // External storage becomes the parent of the public Download folder, so Download lies
        // inside it as it does on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // sCache is a private static field of FileProvider, reached by reflection; clearing it
        // makes the provider resolve its folders again against the storage set above.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static MainActivity startMain() {
        // Permissions are granted before the activity is built, so its startup code sees them
        // already granted.
        Shadows.shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TabFragment.tabFragment = null; // the static outlives an earlier test's activity
        // setup() runs create, start and resume; idling then runs the work those steps posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Accepts a View or a Dialog, and anything else throws ClassCastException; the view with that
     * id must be a TextView.
     */
    static String text(Object in, int id) {
        View v = in instanceof View ? ((View) in).findViewById(id) : ((Dialog) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The file path a started share chooser hands out through the app's FileProvider. */
    static String shared(android.app.Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // started activity.
        Intent chooser = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared uri sits inside the intent wrapped by the chooser; callers check only the end
        // of its path, because the path prefix depends on the provider's folder mapping.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dranonor.videodownloader.fileprovider", stream.getAuthority());
        return stream.getPath();
    }

    /**
     * A fixed 1080 by 1920 measure and layout make the layout manager create rows;
     * findViewByPosition returns null for a position not laid out.
     */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(i);
    }

    @Before
    public void setUp() throws Exception {
        deviceStorage();
    }

    @Test
    public void galleryPageListsSavedVideosAndImagesAndPlaysATappedVideo() throws Exception {
        // notes.txt is listed in neither tab, so each tab shows exactly one item.
        File dir = new File(MyApp.down_path);
        File clip = make(dir, "clip.mp4", 1536);
        make(dir, "pic.jpg", 500);
        make(dir, "notes.txt", 10);
        // Registers a duration of 3725000 ms for the clip's path: 3725 s is 1 h 2 min 5 s, which
        // is shown as "01:02:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MyApp.getInstance(), Uri.parse(clip.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(3725000, 0));

        MainActivity main = startMain();
        main.findViewById(R.id.finishlayout).performClick();
        // Idles for up to three seconds so that delayed loading work also runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        FinishedVideofragment videos = FinishedVideofragment.finishedVideofragment;
        assertNotNull("video tab shown", videos);
        assertEquals(1, videos.recyclerview.getAdapter().getItemCount());
        View v = row(videos.recyclerview, 0);
        assertEquals("clip.mp4", text(v, R.id.title));
        assertEquals("01:02:05", text(v, R.id.duration));
        // 1536 bytes divided by 1024 is 1.5, shown with two decimals; the 500-byte image is under
        // 1024 and so is shown in bytes.
        assertEquals("1.50 KB", text(v, R.id.size));

        RecyclerView images = FinishedImagefragment.finishedImagefragment.recyclerview;
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals("500 bytes", text(row(images, 0), R.id.size));

        v.performClick();
        Intent play = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // pos is the tapped row's index, and the playlist is saved as a string under "arrylist" in
        // default preferences.
        assertEquals(0, play.getIntExtra("pos", -1));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getString("arrylist", "")
                .contains(clip.getAbsolutePath()));
    }

    @Test
    public void optionsSheetSharesShowsDetailsAndDeletesOnlyAfterConfirm() throws Exception {
        File dir = new File(MyApp.down_path);
        // 5 * 1024 * 1024 bytes is shown as "5.00 MB"; no media info is registered for this clip,
        // so its duration reads "00:00:00".
        File clip = make(dir, "clip.mp4", 5 * 1024 * 1024);
        File pic = make(dir, "pic.png", 2048);
        MainActivity main = startMain();
        main.findViewById(R.id.finishlayout).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        RecyclerView list = FinishedVideofragment.finishedVideofragment.recyclerview;

        // details: name, folder, size and duration of the row
        row(list, 0).findViewById(R.id.details).performClick();
        // The sheet stays open through details and share, and is reused for the delete steps
        // below.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("Play", text(sheet, R.id.text_play));
        sheet.findViewById(R.id.layout_details).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("clip.mp4", text(details, R.id.path));
        assertEquals(MyApp.down_path, text(details, R.id.text_location));
        assertEquals("5.00 MB", text(details, R.id.text_size));
        assertEquals("00:00:00", text(details, R.id.text_duration));
        details.findViewById(R.id.ok).performClick();
        assertFalse(details.isShowing());

        // share: a chooser over a FileProvider uri of the file
        sheet.findViewById(R.id.layout_share).performClick();
        assertTrue(shared(main).endsWith("/clip.mp4"));

        // delete: cancel keeps the file, delete removes file and row
        sheet.findViewById(R.id.layout_delete).performClick();
        // The first delete is cancelled and the second is confirmed, so both dialog buttons are
        // checked against the same file.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(clip.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        sheet.findViewById(R.id.layout_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertFalse(clip.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(sheet.isShowing());
        assertEquals("delete successfully", ShadowToast.getTextOfLatestToast());
        // Only the row's own file is removed; the image in the same folder stays.
        assertTrue(pic.exists());

        // an image row: "View" without duration, and play opens the full image screen
        RecyclerView images = FinishedImagefragment.finishedImagefragment.recyclerview;
        row(images, 0).findViewById(R.id.details).performClick();
        BottomSheetDialog imageSheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("View", text(imageSheet, R.id.text_play));
        assertEquals(View.GONE, imageSheet.findViewById(R.id.duration).getVisibility());
        imageSheet.findViewById(R.id.layout_play).performClick();
        assertFalse(imageSheet.isShowing());
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.dranonor.videodownloader.Downlodefullimage.class.getName(), open.getComponent().getClassName());
        // The "abc" extra "dow" is what the full-image screen receives from the gallery.
        assertEquals("dow", open.getStringExtra("abc"));

        // each row's sheet is of its own kind, though a row of the other kind was bound after it
        File again = make(dir, "again.mp4", 10);
        All_data video = new All_data();
        video.setVideo(again.getAbsolutePath());
        video.setTitle(again.getName());
        ((VideoListAdapter) images.getAdapter()).videos.add(0, video);
        images.getAdapter().notifyDataSetChanged();
        row(images, 0).findViewById(R.id.details).performClick();
        // "Play" shows that the sheet follows the item's own kind rather than the list it is in or
        // the row bound before it.
        assertEquals("Play", text(ShadowDialog.getLatestDialog(), R.id.text_play));
    }

    @Test
    public void galleryListsNewestFirstAndReloadsWhenShownAgain() throws Exception {
        File dir = new File(MyApp.down_path);
        // lastModified is in milliseconds, so newest-first order is new.gif (3e9), mid.mp4 (2e9),
        // old.mp4 (1e9); the gif is listed with the videos.
        make(dir, "old.mp4", 10).setLastModified(1_000_000_000L);
        make(dir, "new.gif", 10).setLastModified(3_000_000_000L);
        make(dir, "mid.mp4", 10).setLastModified(2_000_000_000L);
        MainActivity main = startMain();
        main.findViewById(R.id.finishlayout).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        FinishedVideofragment videos = FinishedVideofragment.finishedVideofragment;
        assertEquals("new.gif", videos.videoList.get(0).getTitle());
        assertEquals("mid.mp4", videos.videoList.get(1).getTitle());
        assertEquals("old.mp4", videos.videoList.get(2).getTitle());

        // later.mp4 is the newest file at 4e9, so it comes first; later.jpg is the only image
        // file.
        make(dir, "later.mp4", 10).setLastModified(4_000_000_000L);
        make(dir, "later.jpg", 10);
        // Leaving for the tab page and coming back rebuilds the gallery fragments, which read the
        // folder again.
        main.findViewById(R.id.tablayout).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.finishlayout).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        videos = FinishedVideofragment.finishedVideofragment;
        // Four items: the three earlier files plus later.mp4.
        assertEquals(4, videos.recyclerview.getAdapter().getItemCount());
        assertEquals("later.mp4", videos.videoList.get(0).getTitle());
        assertEquals(1, FinishedImagefragment.finishedImagefragment.recyclerview.getAdapter().getItemCount());
    }
}
