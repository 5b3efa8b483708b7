/*
 * Checks the status saver screen against real files written into the statuses folder under
 * external storage. statuses() and pages() are also used by PlayerTest. The first gives the
 * folder. The second idles the looper and picks the Video and Image lists out of the attached
 * WpVideoFragment instances by their ARG_PARAM1 argument. The tests cover opening the screen from
 * the home grid, how rows show name, size and play button, and which activity each row kind starts
 * with what it writes to preferences. They also cover newest-first order and the empty-state text.
 */
package com.dranonor.videodownloader.gallery;

import static org.junit.Assert.*;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dranonor.videodownloader.Downlodefullimage;
import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.StatusVideoPlayerActivity;
import com.dranonor.videodownloader.activities.WhatsAppVideoActivity;
import com.dranonor.videodownloader.fragment.WpVideoFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.*;
import java.io.File;
import app.history.ui.GalleryVideoAdapter;
import java.util.List;

/** The WhatsApp status saver over files made in the statuses folder the code reads. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    static File statuses() {
        // Built on Environment's external storage root, so it lands in whatever storage
        // GalleryTest.deviceStorage prepared.
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    /** The Video and Image pages' lists, in that order. */
    static RecyclerView[] pages(WhatsAppVideoActivity wa) {
        // Idling first lets the fragments attach and load before they are looked up.
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = wa.getSupportFragmentManager().getFragments();
        RecyclerView[] lists = new RecyclerView[2];
        for (Fragment f : fragments) {
            if (!(f instanceof WpVideoFragment)) continue;
            String name = f.getArguments().getString(WpVideoFragment.ARG_PARAM1);
            // Only the argument "Video" maps to index 0; every other WpVideoFragment is written to
            // index 1.
            lists["Video".equals(name) ? 0 : 1] = ((WpVideoFragment) f).recyclerview;
        }
        return lists;
    }

    @Before
    public void setUp() throws Exception {
        GalleryTest.deviceStorage();
    }

    @Test
    public void homeGridWhatsappOpensStatusPagesThatOpenPlayerAndViewer() throws Exception {
        File clip = GalleryTest.make(statuses(), "status1.mp4", 2048);
        File pic = GalleryTest.make(statuses(), "status2.jpg", 700);
        // A zero-byte .nomedia file sits beside the two statuses. Each page still expects exactly
        // one row, so it must not be listed.
        GalleryTest.make(statuses(), ".nomedia", 0);

        MainActivity main = GalleryTest.startMain();
        RecyclerView grid = main.findViewById(R.id.home_grid);
        assertNotNull("home grid shown", grid);
        // Position 3 of the home grid is the entry that opens the status screen.
        GalleryTest.row(grid, 3).performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WhatsAppVideoActivity.class.getName(), open.getComponent().getClassName());

        WhatsAppVideoActivity wa = Robolectric.buildActivity(WhatsAppVideoActivity.class, open).setup().get();
        RecyclerView[] lists = pages(wa);
        assertEquals(1, lists[0].getAdapter().getItemCount());
        assertEquals(1, lists[1].getAdapter().getItemCount());
        View video = GalleryTest.row(lists[0], 0);
        assertEquals("status1", GalleryTest.text(video, R.id.text_video));
        // 2048 bytes shows as "2.00 KB" while 700 bytes stays in bytes. The row name drops the
        // extension.
        assertEquals("2.00 KB", GalleryTest.text(video, R.id.size));
        assertEquals(View.VISIBLE, video.findViewById(R.id.play_btn).getVisibility());
        View image = GalleryTest.row(lists[1], 0);
        assertEquals("700 bytes", GalleryTest.text(image, R.id.size));
        assertEquals(View.GONE, image.findViewById(R.id.play_btn).getVisibility());

        video.findViewById(R.id.image).performClick();
        Intent play = Shadows.shadowOf(wa).getNextStartedActivity();
        assertEquals(StatusVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("position", -1));
        // Clicking a video sets the static mode to 3 and writes the "list" preference that the
        // player reads by position.
        assertEquals(3, MainActivity.play_video_main);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(wa).getString("list", "").contains(clip.getAbsolutePath()));

        image.findViewById(R.id.image).performClick();
        Intent view = Shadows.shadowOf(wa).getNextStartedActivity();
        assertEquals(Downlodefullimage.class.getName(), view.getComponent().getClassName());
        // Image rows open Downlodefullimage with "abc" set to "wp" and the file's path in
        // "dow_path". They also store the list in the "galleryvideo" preferences under "data".
        assertEquals("wp", view.getStringExtra("abc"));
        assertEquals(pic.getAbsolutePath(), view.getStringExtra("dow_path"));
        assertTrue(wa.getSharedPreferences("galleryvideo", 0).getString("data", "").contains("status2.jpg"));

        // a row opens its own viewer, though a row of the other kind was bound after it
        ((GalleryVideoAdapter) lists[0].getAdapter()).videos.add(((GalleryVideoAdapter) lists[1].getAdapter()).videos.get(0));
        lists[0].getAdapter().notifyDataSetChanged();
        GalleryTest.row(lists[0], 0).findViewById(R.id.image).performClick();
        assertEquals(StatusVideoPlayerActivity.class.getName(),
                Shadows.shadowOf(wa).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusPagesListNewestFirstAndShowTheEmptyText() throws Exception {
        // Modification times of 1, 3 and 2 billion ms give the order b, c, a. The gif counts as a
        // Video page row, which leaves the Image page empty.
        GalleryTest.make(statuses(), "a.mp4", 10).setLastModified(1_000_000_000L);
        GalleryTest.make(statuses(), "b.gif", 10).setLastModified(3_000_000_000L);
        GalleryTest.make(statuses(), "c.mp4", 10).setLastModified(2_000_000_000L);
        WhatsAppVideoActivity wa = Robolectric.buildActivity(WhatsAppVideoActivity.class).setup().get();
        RecyclerView[] lists = pages(wa);
        assertEquals(3, lists[0].getAdapter().getItemCount());
        String[] order = {"b", "c", "a"};
        for (int i = 0; i < 3; i++) {
            assertEquals(order[i], GalleryTest.text(GalleryTest.row(lists[0], i), R.id.text_video));
        }
        assertEquals(0, lists[1].getAdapter().getItemCount());
        // The empty-state view is looked up in the list's parent and must be visible when the
        // Image list has no items.
        View empty = ((View) lists[1].getParent()).findViewById(R.id.datanotfound);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
