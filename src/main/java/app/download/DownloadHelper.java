package app.download;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * The app's own download helpers: file names and types from urls, and the stored download folder.
 */
public final class DownloadHelper {
    /**
     * Null until init runs; every folder and flag call below reads it, so init must come first.
     */
    private static SharedPreferences prefs;

    private DownloadHelper() {
    }

    /** Keeps the app's preferences for the folder calls below. */
    public static void init(Application app) {
        prefs = app.getSharedPreferences("download_prefs", Context.MODE_PRIVATE);
    }

    /** The file name a url points at: its last path segment, query left out. */
    public static String fileNameFromUrl(String url) {
        // trim keeps surrounding spaces out of the name; the parsed last segment already leaves
        // out query and fragment.
        String name = Uri.parse(url.trim()).getLastPathSegment();
        // A url with no path segment falls back to the digits of the untrimmed url's hash.
        return TextUtils.isEmpty(name) ? String.valueOf(Math.abs(url.hashCode())) : name;
    }

    /** Whether the url's extension names an audio type. */
    public static boolean isAudioUrl(Context context, String url) {
        // The extension is read without query or fragment; an unknown extension gives a null type,
        // counted as not audio.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return type != null && type.startsWith("audio");
    }

    /** The stored download folder, empty when none was saved. */
    public static String getDownloadFolder() {
        return prefs.getString("download_folder", "");
    }

    public static void setDownloadFolder(String path) {
        prefs.edit().putString("download_folder", path).apply();
    }

    /** Whether a stored download entry's folder is missing and must be pointed elsewhere. */
    public static boolean needsNewFolder(Progress progress) {
        // An empty folder counts as missing, as does one no longer on disk.
        return TextUtils.isEmpty(progress.folder) || !new File(progress.folder).exists();
    }

    /** Whether the stored entries' folders were already updated once. */
    public static boolean foldersUpdated() {
        // A one-time flag, false until markFoldersUpdated, kept across launches in the same
        // preferences.
        return prefs.getBoolean("folders_updated", false);
    }

    public static void markFoldersUpdated() {
        prefs.edit().putBoolean("folders_updated", true).apply();
    }
}
