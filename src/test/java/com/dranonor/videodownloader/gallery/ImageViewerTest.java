/*
 * Tests the full-screen image viewer Downlodefullimage and ImageDisplayActivity: paging, sharing,
 * saving a copy of a status image, and deleting through a content provider registered under
 * MediaStore.AUTHORITY. The provider's state is static: rows maps ids to file paths, and the
 * refused and consented flags decide whether delete throws a SecurityException, throws a
 * RecoverableSecurityException that carries a consent action, or removes the row and its file.
 * setUp resets that state and prepares storage through GalleryTest, and tearDown resets
 * MainActivity.play_video_main, which openImageDisplay sets to 1. Test data comes from files
 * written with GalleryTest.make and, in some tests, a JSON list saved as "data" in the
 * "galleryvideo" preferences.
 */
package com.dranonor.videodownloader.gallery;

import static org.junit.Assert.*;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.dranonor.videodownloader.Downlodefullimage;
import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.ImageDisplayActivity;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.WhatsAppVideoActivity;
import com.dranonor.videodownloader.fragment.FinishedImagefragment;
import com.dranonor.videodownloader.fragment.ImageShowFragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Viewing saved images, and their share, save-copy and delete flows. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /** The platform's media store for images: deleting a row needs the user's consent first. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Shared by every provider instance and by the tests, which add rows directly; setUp
         * clears it.
         */
        static final Map<Long, String> rows = new HashMap<>();
        /**
         * refused is checked before consented, so refused wins when both are set.
         */
        static boolean consented, refused;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /**
         * Returns only an _id column, listing the rows whose path equals the first selection
         * argument; with null args the cursor is empty, and the projection, selection text and
         * sort are ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            for (Map.Entry<Long, String> row : rows.entrySet()) {
                if (args != null && row.getValue().equals(args[0])) c.addRow(new Object[]{row.getKey()});
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // Ids start at 100 plus the current row count, so the first insert into an empty table
            // gets 100.
            long id = 100 + rows.size();
            rows.put(id, v.getAsString("_data"));
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            if (refused) throw new SecurityException("no access"); // no consent to ask for
            if (!consented) {
                // Without consent, delete throws an exception whose action wraps a PendingIntent;
                // the test later expects the app to launch it as an intent-sender request.
                PendingIntent ask = PendingIntent.getActivity(getContext(), 0, new Intent("consent"), PendingIntent.FLAG_IMMUTABLE);
                throw new RecoverableSecurityException(new SecurityException("not owner"), "Allow delete?",
                        new RemoteAction(Icon.createWithResource(getContext(), R.drawable.logo), "Allow", "Allow", ask));
            }
            long id = ContentUris.parseId(uri);
            // With a selection, its first argument must equal the id in the uri, otherwise nothing
            // is deleted.
            if (args != null && !args[0].equals(String.valueOf(id))) return 0; // the uri's row and the selection, both
            String path = rows.remove(id);
            // Returns 1 only when the row existed and its file was actually deleted.
            return path != null && new File(path).delete() ? 1 : 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        GalleryTest.deviceStorage();
        MediaStoreStandIn.rows.clear();
        MediaStoreStandIn.consented = MediaStoreStandIn.refused = false;
        // Registered under the media store authority, so content resolver calls to that authority
        // reach this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        MainActivity.play_video_main = 0;
    }

    @Test
    public void galleryImageOpensSwipesSharesAndDeletesWithMediaStoreConsent() throws Exception {
        File dir = new File(MyApp.down_path);
        GalleryTest.make(dir, "one.jpg", 100);
        GalleryTest.make(dir, "two.png", 200);
        MainActivity main = GalleryTest.startMain();
        main.findViewById(R.id.finishlayout).performClick();
        ShadowLooper.idleMainLooper();
        FinishedImagefragment gallery = FinishedImagefragment.finishedImagefragment;
        // imageList is static and holds the images in the gallery's order; the test takes names
        // and files from it rather than assuming an order.
        String first = FinishedImagefragment.imageList.get(0).getTitle();
        File second = new File(FinishedImagefragment.imageList.get(1).getVideo());
        // This file gets no row in the provider, so a later lookup by its path returns nothing.
        File firstFile = new File(FinishedImagefragment.imageList.get(0).getVideo()); // no media-store row yet
        // Row 8 maps to the second file, so its delete goes through the consent path.
        MediaStoreStandIn.rows.put(8L, second.getAbsolutePath());

        GalleryTest.row(gallery.recyclerview, 1).performClick();
        Intent in = Shadows.shadowOf(main).getNextStartedActivity();
        // The full viewer is built from the intent the gallery tap started, so it opens at row 1.
        Downlodefullimage full = Robolectric.buildActivity(Downlodefullimage.class, in).setup().get();
        assertEquals(second.getName(), full.titleText.getText().toString());
        assertEquals(View.VISIBLE, full.deleteLayout.getVisibility());
        assertEquals(View.GONE, full.downloadLayout.getVisibility());
        // Paging to 0 and back shows that the title follows the current page.
        full.viewPager.setCurrentItem(0);
        assertEquals(first, full.titleText.getText().toString());
        full.viewPager.setCurrentItem(1);

        full.shareButton.performClick();
        assertTrue(GalleryTest.shared(full).endsWith("/" + second.getName()));
        // Called on the application, not an activity, so the started chooser is recorded on the
        // application's shadow.
        MyApp.getInstance().share(second.getAbsolutePath()); // the application's own share, no activity behind it
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(MyApp.getInstance()).getNextStartedActivity().getAction());

        // With checkActivities on, starting an intent that no activity resolves fails, which makes
        // the whatsappButton path show its not-installed toast.
        Shadows.shadowOf(MyApp.getInstance()).checkActivities(true);
        full.whatsappButton.performClick();
        assertEquals("WhatsApp have not been installed.", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(MyApp.getInstance()).checkActivities(false);
        full.whatsappButton.performClick();
        Uri sent = Shadows.shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dranonor.videodownloader.fileprovider", sent.getAuthority());
        // Opening the uri through the content resolver gives the file's own size, so the provider
        // uri resolves to the shared file.
        assertEquals("WhatsApp can open it", second.length(), full.getContentResolver().openFileDescriptor(sent, "r").getStatSize());

        // a delete the media store refuses outright asks nothing and keeps the file
        MediaStoreStandIn.refused = true;
        full.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        // A refused delete raises no consent request, and the file stays.
        assertNull(Shadows.shadowOf(full).getLastIntentSenderRequest());
        assertTrue(second.exists());
        MediaStoreStandIn.refused = false;

        // delete: the media store asks for consent; once given the file goes and the gallery reloads
        full.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentSenderRequest request = Shadows.shadowOf(full).getLastIntentSenderRequest();
        assertNotNull("consent asked", request);
        // 4147 is the request code the activity asks with, and the same code is passed back to
        // onActivityResult below.
        assertEquals(4147, request.requestCode);
        assertTrue(second.exists());
        // A cancelled consent keeps both the file and the viewer.
        full.onActivityResult(4147, Activity.RESULT_CANCELED, null);
        assertTrue("refused consent keeps the file", second.exists());
        assertFalse(full.isFinishing());
        MediaStoreStandIn.consented = true;
        // Consent is set before the result arrives, so the repeated delete succeeds; the gallery
        // drops to one image and the viewer finishes.
        full.onActivityResult(4147, Activity.RESULT_OK, null);
        assertFalse(second.exists());
        assertEquals(1, gallery.recyclerview.getAdapter().getItemCount());
        assertTrue(full.isFinishing());
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());

        // an image that the media store has no row for yet is deleted as well, not the earlier lookup's id
        full = Robolectric.buildActivity(Downlodefullimage.class, new Intent().putExtra("abc", "dow")).setup().get(); // item 0
        full.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        // The file is removed even though the path lookup found no row.
        assertFalse("the file goes", firstFile.exists());
        assertEquals(0, gallery.recyclerview.getAdapter().getItemCount());
    }

    @Test
    public void statusImageSavesACopyOnce() throws Exception {
        // status2.jpg is written to the status folder that StatusSaverTest uses.
        File pic = GalleryTest.make(StatusSaverTest.statuses(), "status2.jpg", 700);
        WhatsAppVideoActivity wa = Robolectric.buildActivity(WhatsAppVideoActivity.class).setup().get();
        // The second page of the status screen is the image page, and tapping its first row's
        // image starts the full viewer.
        GalleryTest.row(StatusSaverTest.pages(wa)[1], 0).findViewById(R.id.image).performClick();
        Downlodefullimage full = Robolectric.buildActivity(Downlodefullimage.class,
                Shadows.shadowOf(wa).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, full.downloadLayout.getVisibility());
        assertEquals(View.GONE, full.deleteLayout.getVisibility());

        // a finger's tap on the middle of the save area
        ShadowLooper.idleMainLooper();
        // Touches are sent at the centre of the save area in window coordinates after layout, so
        // they reach it through real touch dispatch rather than performClick.
        int[] at = new int[2];
        full.downloadLayout.getLocationInWindow(at);
        float x = at[0] + full.downloadLayout.getWidth() / 2f, y = at[1] + full.downloadLayout.getHeight() / 2f;
        View window = full.getWindow().getDecorView();
        File copy = new File(MyApp.down_path, "status2.jpg");
        // Two taps: the first writes the copy, and the second finds it already present; the copy
        // keeps its 700 bytes both times.
        for (String toast : new String[]{"Download Successfully", "Already Downloaded"}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertEquals(700, copy.length());
        }
        // Saving copies the status; the original stays in place.
        assertTrue(pic.exists());

        // a status the copy does not take is not told saved
        File webp = GalleryTest.make(StatusSaverTest.statuses(), "status3.webp", 70);
        // The viewer opened with "wp" reads this one-item list, whose webp file is not copied.
        MyApp.getInstance().getSharedPreferences("galleryvideo", 0).edit().putString("data",
                "[{\"video\":\"" + webp.getAbsolutePath() + "\",\"title\":\"status3.webp\"}]").commit();
        full = Robolectric.buildActivity(Downlodefullimage.class, new Intent().putExtra("abc", "wp")).setup().get();
        full.downloadLayout.performClick();
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(MyApp.down_path, "status3.webp").exists());
    }

    /** Before Android 11 the file itself is deleted: the toast tells how it went, and only that file goes. */
    @Test
    public void olderDeviceDeletesTheFileAndSaysHowItWent() throws Exception {
        File dir = new File(MyApp.down_path);
        File a = GalleryTest.make(dir, "a.jpg", 10);
        // gone is never created in the download folder; own has the same name but lives in the
        // app's files folder.
        File gone = new File(dir, "b.jpg"); // removed meanwhile by another app
        File own = GalleryTest.make(MyApp.getInstance().getFilesDir(), "b.jpg", 10);
        // The list puts the missing file at position 0 and a.jpg at position 1, which matches the
        // toasts array below.
        MyApp.getInstance().getSharedPreferences("galleryvideo", 0).edit().putString("data",
                "[{\"video\":\"" + gone.getAbsolutePath() + "\",\"title\":\"b.jpg\"},"
                        + "{\"video\":\"" + a.getAbsolutePath() + "\",\"title\":\"a.jpg\"}]").commit();
        // pos 0 points to a file that is not there, so deleting it fails; pos 1 deletes a.jpg.
        String[] toasts = {"Delete Failed", "Delete Successfully"};
        for (int pos = 0; pos < 2; pos++) {
            Downlodefullimage full = Robolectric.buildActivity(Downlodefullimage.class,
                    new Intent().putExtra("abc", "dow").putExtra("pos", pos)).setup().get();
            full.viewPager.setCurrentItem(pos);
            // SDK_INT is 29 only while the delete runs, and the activity itself was built at the
            // normal level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
            try {
                full.deleteButton.performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
            } finally {
                // Set back to 35 in finally, so a throwing click does not leave later code on
                // level 29.
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
            }
            assertEquals(toasts[pos], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(a.exists());
        // The delete follows the listed path, not the file name.
        assertTrue("the app's own file of that name stays", own.exists());
    }

    /** Two saved images a.jpg and b.jpg, listed for ImageDisplayActivity, which is opened at pos. */
    private static ActivityController<ImageDisplayActivity> openImageDisplay(int pos) throws Exception {
        File dir = new File(MyApp.down_path);
        File a = GalleryTest.make(dir, "a.jpg", 10);
        File b = GalleryTest.make(dir, "b.jpg", 10);
        MyApp.getInstance().getSharedPreferences("galleryvideo", 0).edit().putString("data",
                "[{\"video\":\"" + a.getAbsolutePath() + "\",\"title\":\"a.jpg\"},"
                        + "{\"video\":\"" + b.getAbsolutePath() + "\",\"title\":\"b.jpg\"}]").commit();
        // Set here and reset in tearDown; the display reads this static flag.
        MainActivity.play_video_main = 1;
        ActivityController<ImageDisplayActivity> display = Robolectric.buildActivity(ImageDisplayActivity.class,
                new Intent().putExtra("pos", pos)).setup();
        ShadowLooper.idleMainLooper();
        return display;
    }

    /**
     * Picks the resumed ImageShowFragment, which is the last resumed one in list order if there
     * are several.
     */
    private static ImageShowFragment shownPage(ImageDisplayActivity display) {
        ImageShowFragment shown = null;
        for (Fragment f : display.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageShowFragment && f.isResumed()) shown = (ImageShowFragment) f;
        }
        assertNotNull(shown);
        return shown;
    }

    @Test
    public void imageDisplayKeepsItsPageWhenRecreated() throws Exception {
        ActivityController<ImageDisplayActivity> display = openImageDisplay(1);
        // recreate destroys the activity and builds it again with saved state, as a rotation does.
        display.recreate(); // a rotation
        ShadowLooper.idleMainLooper();
        assertEquals("b.jpg", shownPage(display.get()).download_file.getName());
        // With the static array cleared, the page must come back from saved state alone.
        ImageShowFragment.array_img = null; // a restore in a new process
        display.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("b.jpg", shownPage(display.get()).download_file.getName());
    }

    @Test
    public void imageDisplayDeletesTheImageOnTheShownPage() throws Exception {
        ImageDisplayActivity display = openImageDisplay(0).get();
        File a = new File(MyApp.down_path, "a.jpg"), b = new File(MyApp.down_path, "b.jpg");
        ImageShowFragment shown = shownPage(display);
        assertEquals(View.VISIBLE, shown.btn_delete.getVisibility());
        assertEquals(View.GONE, shown.btn_download.getVisibility());

        shown.btn_delete.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and keeps the file.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(a.exists());
        shown.btn_delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("the shown image is deleted", a.exists());
        assertTrue("the other image stays", b.exists());
        assertTrue(display.isFinishing());
    }
}
