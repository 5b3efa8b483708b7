/*
 * Deletes an image item through the MediaStore. When Android blocks the delete with a
 * RecoverableSecurityException, it posts the user-consent IntentSender to
 * permissionNeededForDelete, so an observer can ask the user and then call deletePendingImage. All
 * state is static and shared by every instance. The constructor creates the LiveData objects, so
 * an instance must exist before a consent request can be posted. getImageContentUri stores the row
 * id in imageId, which performDeleteImage then passes as its selection argument, so the lookup
 * must run right before the delete.
 */
package com.dranonor.videodownloader.activities;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dranonor.videodownloader.Downlodefullimage;
import com.dranonor.videodownloader.fragment.FinishedImagefragment;
import com.dranonor.videodownloader.fragment.FinishedVideofragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.dranonor.videodownloader.models.All_data;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public final class MainActivityViewModel1 extends AndroidViewModel {
    /**
     * Image list exposed read-only through getImages; nothing in this class posts to it.
     */
    public static MutableLiveData<List<All_data>> _images;
    /**
     * Writable side of the consent request; performDeleteImage posts the IntentSender here.
     */
    public static MutableLiveData<IntentSender> _permissionNeededForDelete;
    public static ContentObserver contentObserver;
    /**
     * Item whose delete waits for user consent; set in the SecurityException path and cleared by
     * deletePendingImage.
     */
    public static All_data pendingDeleteImage;
    public static LiveData<IntentSender> permissionNeededForDelete;
    /**
     * Last MediaStore row id found or inserted by getImageContentUri, and read by
     * performDeleteImage.
     */
    public static int imageId;

    /**
     * Each new instance replaces the static LiveData objects, so observers attached to an earlier
     * instance's LiveData get no further posts. permissionNeededForDelete is the same object as
     * _permissionNeededForDelete, typed as read-only.
     */
    public MainActivityViewModel1(Application application) {
        super(application);
        _images = new MutableLiveData<>();
        _permissionNeededForDelete = new MutableLiveData<>();
        permissionNeededForDelete = _permissionNeededForDelete;
    }

    /**
     * Builds a string such as 5.1.2020 from the three ints and parses it in the local time zone;
     * on a ParseException, date stays null and the result is 0. The millisecond value from getTime
     * is passed to MICROSECONDS.toSeconds, which divides it by 1,000,000.
     */
    @SuppressLint({"SimpleDateFormat"})
    private final long dateToTimestamp(int day, int month, int year) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        TimeUnit unit = TimeUnit.MICROSECONDS;
        Date date = null;
        try {
            date = format.parse(day + "." + month + "." + year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return unit.toSeconds(date != null ? date.getTime() : 0L);
    }

    /**
     * Runs the delete and drops performDeleteImage's result, so callers cannot tell a finished
     * delete from a consent request.
     */
    public static void deleteImage(All_data image) {
        performDeleteImage(image);
    }

    /**
     * Clears pendingDeleteImage before retrying, so a second call does nothing; if the retry is
     * refused again, performDeleteImage stores the item once more.
     */
    public static void deletePendingImage() {
        All_data image = pendingDeleteImage;
        if (image != null) {
            pendingDeleteImage = null;
            deleteImage(image);
        }
    }

    /**
     * Maps a file path to a MediaStore images Uri. An existing row whose _data column equals the
     * absolute path is reused, and only the first match counts. Otherwise a new row with that path
     * is inserted if the file exists on disk, and if it doesn't, null is returned.
     */
    public static Uri getImageContentUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        Uri result;
        if (cursor != null && cursor.moveToFirst()) {
            // The found id is kept in the static imageId, which performDeleteImage later uses as
            // the "_id = ?" argument.
            imageId = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // A row is created only for a file that is present; if insert returns null, imageId
            // keeps its previous value.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", absolutePath);
                // The inserted row's id is kept in imageId, as the lookup branch does.
                result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (result != null) {
                    imageId = (int) ContentUris.parseId(result);
                }
                return result;
            }

            result = null;
        }

        return result;
    }

    public static LiveData<List<All_data>> getImages() {
        return _images;
    }

    public static LiveData<IntentSender> getPermissionNeededForDelete() {
        return permissionNeededForDelete;
    }

    /**
     * Returns the deleted-row count, null when no Uri was found or the SecurityException gives no
     * consent to ask for, or Unit.INSTANCE after it has been turned into a consent request.
     */
    public static Object performDeleteImage(All_data image) {
        Object result;

        try {
            // The item's getVideo string is parsed as a Uri and turned back into a string, which
            // then serves as the file path for the lookup.
            File file = new File(String.valueOf(Uri.parse(image.getVideo())));
            // Uses MainActivity.start_act as the Context; this call also sets imageId for the
            // delete below.
            Uri imageContentUri = getImageContentUri(MainActivity.start_act, file);
            if (imageContentUri != null) {
                // Deletes through the row's own Uri with an _id selection on that same id, so at
                // most that one row goes; the count becomes the result.
                int deleted = MainActivity.start_act.getContentResolver().delete(imageContentUri, "_id = ?", new String[]{String.valueOf(imageId)});
                result = new Integer(deleted);
            } else {
                result = null;
            }
            // The list refresh, the toast and closing the full-image screen run whenever the image
            // fragment exists, even when nothing was deleted. The flags are set before
            // getImageList reloads from MyApp.down_path.
            if (FinishedImagefragment.finishedImagefragment != null) {
                MainActivity.deleteToastShown = true;
                FinishedVideofragment.delete = true;
                FinishedImagefragment.finishedImagefragment.getImageList(MyApp.down_path);
                Toast.makeText(MainActivity.activity, "Delete Successfully", Toast.LENGTH_SHORT).show();
                Downlodefullimage.current.finish();
            }
        } catch (SecurityException securityException) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                securityException.printStackTrace();
            }
            // On API 29 and up, only a RecoverableSecurityException is kept. Below 29, the next
            // branch sets the recoverable form to null anyway, so on older versions this catch
            // always returns null.
            SecurityException recoverable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !(securityException instanceof RecoverableSecurityException) ? null : securityException;

            RecoverableSecurityException recoverableSecurityException;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                recoverableSecurityException = (RecoverableSecurityException) recoverable;
            } else {
                recoverableSecurityException = null;
            }

            // Logs the exception when there is no recoverable form; with no consent to ask for,
            // nothing is deleted.
            if (recoverableSecurityException == null) {
                securityException.printStackTrace();
                return null;
            }

            // Remember the item and hand the user's consent request to the observers
            pendingDeleteImage = image;
            RemoteAction userAction;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and up the recoverable exception is set here.
                userAction = recoverableSecurityException.getUserAction();
            } else {
                userAction = null;
            }

            // getActionIntent needs API 26; any path reaching here is on API 29 or higher, so
            // userAction and actionIntent are both set.
            PendingIntent actionIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                actionIntent = userAction.getActionIntent();
            }

            // postValue may be called from any thread; observers receive the sender on the main
            // thread.
            _permissionNeededForDelete.postValue(actionIntent.getIntentSender());
            result = Unit.INSTANCE;
        }

        return result;
    }

    /**
     * Unregisters only when contentObserver has been set; the field is static, so this affects
     * every instance.
     */
    @Override
    public void onCleared() {
        if (contentObserver != null) {
            getApplication().getContentResolver().unregisterContentObserver(contentObserver);
        }

    }
}
