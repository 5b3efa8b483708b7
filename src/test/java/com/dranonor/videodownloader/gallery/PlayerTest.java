/*
 * Drives the app's video players under Robolectric: a finished-downloads row opens
 * VideoPlayActivity, a status row opens StatusVideoPlayerActivity, and a "list" preference entry
 * with play_video_main set to 2 opens the status player in its saved mode. Each test builds the
 * launching screen and takes the Intent it started from the shadow activity. It then builds the
 * player from that Intent, so the player gets the extras the real tap supplied.
 * MainActivity.play_video_main is static, so its value outlives a test unless tearDown resets it.
 */
package com.dranonor.videodownloader.gallery;

import static org.junit.Assert.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.VideoView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.StatusVideoPlayerActivity;
import com.dranonor.videodownloader.activities.VideoPlayActivity;
import com.dranonor.videodownloader.activities.WhatsAppVideoActivity;
import com.dranonor.videodownloader.fragment.FinishedVideofragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.*;
import java.io.File;
import java.util.concurrent.TimeUnit;

/** Playing saved videos from the gallery and from the status saver. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() throws Exception {
        // Every test below makes files under MyApp.down_path or the statuses folder, so storage is
        // prepared through GalleryTest before any file is made.
        GalleryTest.deviceStorage();
    }

    @After
    public void tearDown() {
        // A click on a status row sets this static mode (StatusSaverTest expects 3) and the
        // saved-mode test sets it to 2. Putting it back to 0 keeps one test's mode out of the
        // next.
        MainActivity.play_video_main = 0;
    }

    @Test
    public void galleryRowPlaysInVideoPlayActivityAndGoesOnToTheNextVideo() throws Exception {
        // Two 100-byte files give the finished list two rows, so the player has a next video to
        // move on to.
        File dir = new File(MyApp.down_path);
        GalleryTest.make(dir, "a.mp4", 100);
        GalleryTest.make(dir, "b.mp4", 100);
        MainActivity main = GalleryTest.startMain();
        main.findViewById(R.id.finishlayout).performClick();
        // Three seconds of looper time let the finished page load its list before the static
        // fragment instance is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        RecyclerView list = FinishedVideofragment.finishedVideofragment.recyclerview;
        // Both paths are read from the fragment's own list, so the test does not depend on which
        // of a.mp4 and b.mp4 is put first.
        String first = FinishedVideofragment.finishedVideofragment.videoList.get(0).getVideo();
        String second = FinishedVideofragment.finishedVideofragment.videoList.get(1).getVideo();

        GalleryTest.row(list, 0).performClick();
        // The Intent the row click started is handed to a freshly built player, as the system
        // would do.
        Intent in = Shadows.shadowOf(main).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, in).setup().get();
        VideoView view = player.findViewById(R.id.video_play_view);
        ShadowVideoView shadow = Shadows.shadowOf(view);
        assertEquals(first, shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // Robolectric plays nothing, so the end of playback is signalled by calling the completion
        // listener directly. The first call moves on to the second path, and a second call on the
        // last video leaves the path unchanged.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(second, shadow.getVideoPath());
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals("the last video stays", second, shadow.getVideoPath());
    }

    @Test
    public void statusVideoPlaysWithExoPlayerAndSavesAndSharesACopy() throws Exception {
        // The 3000-byte size lets the saved copy be checked by its length further down.
        File clip = GalleryTest.make(StatusSaverTest.statuses(), "status1.mp4", 3000);
        WhatsAppVideoActivity wa = Robolectric.buildActivity(WhatsAppVideoActivity.class).setup().get();
        // pages(wa)[0] is the Video page, and the click goes to the row's image view, the view
        // that starts the player.
        GalleryTest.row(StatusSaverTest.pages(wa)[0], 0).findViewById(R.id.image).performClick();
        Intent in = Shadows.shadowOf(wa).getNextStartedActivity();

        StatusVideoPlayerActivity player = Robolectric.buildActivity(StatusVideoPlayerActivity.class, in).setup().get();
        // One idle lets the player create its static player and ask it to play when ready.
        ShadowLooper.idleMainLooper();
        assertNotNull("player built for the shown page", StatusVideoPlayerActivity.simpleExoPlayer);
        assertTrue(StatusVideoPlayerActivity.simpleExoPlayer.getPlayWhenReady());
        assertEquals("status1.mp4", player.songname.getText().toString());
        // In this mode delete is hidden; the saved-mode test below expects the reverse, with
        // download hidden and delete shown.
        assertEquals(View.GONE, player.btn_delete.getVisibility());
        // Each tap on player_main flips playWhenReady; pausing also shows the static play button.
        player.player_main.performClick();
        assertFalse("a tap pauses", StatusVideoPlayerActivity.simpleExoPlayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, StatusVideoPlayerActivity.buttonplay.getVisibility());
        player.player_main.performClick();
        assertTrue("a second tap plays", StatusVideoPlayerActivity.simpleExoPlayer.getPlayWhenReady());

        // a status gone from its folder is not saved, nor said to be
        File saved = new File(MyApp.down_path, "status1.mp4");
        // Moving the source aside means the download click has no file to copy, so neither the
        // success toast nor a copy may appear. The file is renamed back before the next click.
        File away = new File(clip.getPath() + ".away");
        assertTrue(clip.renameTo(away));
        player.btn_download.performClick();
        assertNotEquals("Download Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());
        assertTrue(away.renameTo(clip));

        // save a copy into Download/<app name>, once
        player.btn_download.performClick();
        // With the source back, the click copies all 3000 bytes into MyApp.down_path. A further
        // click finds the copy and reports "Already Downloaded" instead of writing again.
        assertTrue(saved.exists());
        assertEquals(3000, saved.length());
        assertEquals("Download Successfully", ShadowToast.getTextOfLatestToast());
        player.btn_download.performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());

        // share the saved copy
        player.btn_share.performClick();
        // The shared path must be the saved copy under the same name, not the file in the statuses
        // folder.
        assertTrue(GalleryTest.shared(player).endsWith("/status1.mp4"));

        // while a share is under way taps on the player are ignored
        player.player_main.performClick();
        // share_var stays set after the share. While it is set, a tap neither resumes nor pauses
        // playback and the play button stays hidden.
        assertTrue(StatusVideoPlayerActivity.share_var);
        assertEquals(View.GONE, StatusVideoPlayerActivity.buttonplay.getVisibility());
    }

    @Test
    public void statusPlayerDeletesTheFileOnlyAfterOkInSavedMode() throws Exception {
        // The file sits in the download folder and is listed in the "list" preference as a
        // one-entry JSON array; position 0 below picks that entry.
        File clip = GalleryTest.make(new File(MyApp.down_path), "kept.mp4", 100);
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit()
                .putString("list", "[{\"video\":\"" + clip.getAbsolutePath() + "\",\"title\":\"kept.mp4\"}]").commit();
        // Mode 2 is the saved mode, which shows delete and hides download.
        MainActivity.play_video_main = 2;
        StatusVideoPlayerActivity player = Robolectric.buildActivity(StatusVideoPlayerActivity.class,
                new Intent().putExtra("position", 0)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, player.btn_download.getVisibility());
        assertEquals(View.VISIBLE, player.btn_delete.getVisibility());

        player.btn_delete.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative button: the file stays and the screen stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(clip.exists());
        assertFalse(player.isFinishing());

        player.btn_delete.performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Positive button deletes the file, finishes the screen and shows the toast; idling first
        // lets posted work run before the checks.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(clip.exists());
        assertTrue(player.isFinishing());
        assertEquals("Delete Sucessfully..", ShadowToast.getTextOfLatestToast());
    }
}
