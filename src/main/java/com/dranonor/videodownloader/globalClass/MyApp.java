/*
 * Sets up process-wide state at application start and keeps it in static and instance fields that
 * other code reaches through getInstance. onCreate builds one ExoPlayer disk cache, tunes the OkGo
 * HTTP client, creates the shared Fetch download manager and attaches FetchEventListener, then
 * works out the download folder and rewrites stored OkGo download entries to it. Fetch events flow
 * through the listener to whichever ProgressFragment was last registered with setListner, and a
 * completed file is announced to the media scanner. It also offers status bar styling for
 * activities and a share chooser for a saved file.
 */
package com.dranonor.videodownloader.globalClass;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.fragment.ProgressFragment;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.ads.AdsStartup;
import app.download.DownloadHelper;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import okhttp3.OkHttpClient;

public class MyApp extends Application {

    /**
     * Last activity passed to setCurrentActivity; null until then.
     */
    public AppCompatActivity mCurrentActivity = null;
    /**
     * Absolute path of the app's folder under the public Downloads directory, set in onCreate
     * right after that folder is created.
     */
    public static String down_path = null;
    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    public static MyApp myapplication = null;
    public final FetchListener fetchListener = new FetchEventListener();
    /**
     * Single Fetch instance for the process, created in onCreate; the listener callbacks call it,
     * so they rely on onCreate having run.
     */
    public static Fetch fetch = null;
    /**
     * Receiver of every Fetch event, set through setListner; events are dropped while it is null.
     */
    public ProgressFragment inProgressFragment;
    public LeastRecentlyUsedCacheEvictor cacheEvictor = null;
    public ExoDatabaseProvider databaseProvider = null;
    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes, i.e. 1 GiB, passed to the cache evictor
     * constructor.
     */
    public int cacheSize = 1024 * 1024 * 1024;
    /**
     * Typed as Object but holds the SimpleCache built in onCreate, so callers must cast it back.
     */
    public static Object videoCache;
    /**
     * Both paths are set in onCreate; the default-folder step and updateDownloadPaths pick between
     * them by external storage state.
     */
    public static String externalDownloadPath;
    public static String internalFilesPath;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.tool);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    public static MyApp getInstance() {
        return myapplication;
    }

    /**
     * Runs the same steps as setStatusBarGradiant, but is called on the application instance
     * rather than statically.
     */
    public void applyStatusBarGradient(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.tool);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Forwards each Fetch event to inProgressFragment, passing eta -1 and speed 0 for every event
     * except onProgress, which passes the real values. Each callback copies the field to a local
     * first, so the null check and the call see the same reference.
     */
    public class FetchEventListener extends AbstractFetchListener {
        public FetchEventListener() {
        }

        @Override
        public void onAdded(Download download) {
        }

        @Override
        public void onCancelled(Download download) {
            // Fetch delete drops the download record and also deletes its file, whereas remove
            // keeps the file.
            fetch.delete(download.getId());
            ProgressFragment progressFragment = inProgressFragment;
            if (progressFragment != null) {
                progressFragment.onUpdate(download, -1, 0);
            }
        }

        @Override
        public void onCompleted(Download download) {
            // Drops the record from Fetch's database but keeps the finished file on disk.
            fetch.remove(download.getId());
            ProgressFragment progressFragment = inProgressFragment;
            if (progressFragment != null) {
                progressFragment.onUpdate(download, -1, 0);
            }
            // A failure in the scan broadcast or the toast is printed and swallowed, so this
            // callback does not throw back into Fetch.
            try {
                scanMedia(download.getFile());
                Toast.makeText(MyApp.this, "Download Completed", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onDeleted(Download download) {
            ProgressFragment progressFragment = inProgressFragment;
            if (progressFragment != null) {
                progressFragment.onUpdate(download, -1, 0);
            }
        }

        @Override
        public void onError(Download download, Error error, Throwable throwable) {
            super.onError(download, error, throwable);
            ProgressFragment progressFragment = inProgressFragment;
            if (progressFragment != null) {
                progressFragment.onUpdate(download, -1, 0);
            }
        }

        @Override
        public void onPaused(Download download) {
            ProgressFragment progressFragment = inProgressFragment;
            if (progressFragment != null) {
                progressFragment.onUpdate(download, -1, 0);
            }
        }

        @Override
        public void onProgress(Download download, long eta, long speed) {
            ProgressFragment progressFragment = inProgressFragment;
            if (progressFragment != null) {
                progressFragment.onUpdate(download, eta, speed);
            }
        }

        @Override
        public void onQueued(Download download, boolean waitingOnNetwork) {
            ProgressFragment progressFragment = inProgressFragment;
            if (progressFragment != null) {
                progressFragment.onUpdate(download, -1, 0);
            }
        }

        @Override
        public void onRemoved(Download download) {
            fetch.remove(download.getId());
            ProgressFragment progressFragment = inProgressFragment;
            if (progressFragment != null) {
                progressFragment.onUpdate(download, -1, 0);
            }
        }

        @Override
        public void onResumed(Download download) {
            ProgressFragment progressFragment = inProgressFragment;
            if (progressFragment != null) {
                progressFragment.onUpdate(download, -1, 0);
            }
        }

        @Override
        public void onStarted(Download download, List<? extends DownloadBlock> blocks, int totalBlocks) {
            super.onStarted(download, blocks, totalBlocks);
        }
    }

    public AppCompatActivity getCurrentActivity() {
        return this.mCurrentActivity;
    }

    // Points the flagged stored download entries at the current storage folder, once.
    public final void updateDownloadPaths() {
        // foldersUpdated gates the pass. markFoldersUpdated runs only after the loop finishes, so
        // an exception inside the loop leaves the flag unset and the pass repeats on the next
        // start.
        if (!DownloadHelper.foldersUpdated()) {
            for (Progress entry : DownloadManager.getInstance().getAll()) {
                if (DownloadHelper.needsNewFolder(entry)) {
                    // MEDIA_MOUNTED means readable and writable external storage; any other state,
                    // such as read-only or removed, sends the entry to the internal files
                    // directory.
                    entry.folder = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? externalDownloadPath : internalFilesPath;
                    // Persists the changed entry; assigning folder alone would not survive a restart.
                    DownloadManager.getInstance().replace(entry);
                }
            }
            DownloadHelper.markFoldersUpdated();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance returns this instance for all later code,
        // including the calls below.
        myapplication = this;
        AdsStartup.start(this);
        DownloadHelper.init(this);
        // The null checks keep an existing evictor, provider and cache. SimpleCache allows only
        // one instance per directory in a process, and because videoCache is static, it is built
        // at most once.
        if (this.cacheEvictor == null) {
            this.cacheEvictor = new LeastRecentlyUsedCacheEvictor(this.cacheSize);
        }
        if (this.databaseProvider == null) {
            this.databaseProvider = new ExoDatabaseProvider(this);
        }
        if (videoCache == null) {
            videoCache = new SimpleCache(getApplicationContext().getCacheDir(), this.cacheEvictor, this.databaseProvider);
        }
        // Installs a VM policy with no detections enabled, replacing any earlier one, so
        // StrictMode reports nothing for VM-level checks such as exposing file Uris to other apps.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        OkGo downloadClient = OkGo.getInstance();
        downloadClient.init(this);
        // newBuilder copies OkGo's current client settings, so only the three 15-second timeouts
        // change before the rebuilt client is set back.
        OkHttpClient.Builder builder = downloadClient.getOkHttpClient().newBuilder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        downloadClient.setOkHttpClient(builder.build());
        // The returned pool is discarded; the line only throws NullPointerException if OkDownload
        // has no thread pool.
        Objects.requireNonNull(OkDownload.getInstance().getThreadPool());
        FetchConfiguration.Builder configBuilder = new FetchConfiguration.Builder(this);
        // At most four downloads run at once, and the PARALLEL downloader type lets Fetch download
        // parts of one file over several connections.
        configBuilder.setDownloadConcurrentLimit(4);
        configBuilder.setHttpDownloader(new OkHttpDownloader(Downloader.FileDownloaderType.PARALLEL));
        // Fetch keeps a separate download database per namespace, so this string must stay the
        // same to see downloads from earlier runs.
        configBuilder.setNamespace("DownloadActivity");
        FetchConfiguration fetchConfig = configBuilder.build();
        fetch = Fetch.Impl.getInstance(fetchConfig);
        fetch.addListener(this.fetchListener);
        // For example, a Downloads directory of /storage/emulated/0/Download gives
        // /storage/emulated/0/Download/ followed by the app_name string.
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        pathBuilder.append("/");
        externalDownloadPath = pathBuilder.append(getResources().getString(R.string.app_name)).toString();
        internalFilesPath = String.valueOf(getFilesDir());
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Same location as externalDownloadPath, built from File objects; mkdirs also creates any
        // missing parent directories.
        File appFolder = new File(externalStoragePublicDirectory, getResources().getString(R.string.app_name));
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        down_path = String.valueOf(appFolder);
        // A stored folder is kept. Only a null or empty one gets the default chosen by storage
        // state, and updateDownloadPaths runs after it.
        if (TextUtils.isEmpty(DownloadHelper.getDownloadFolder())) {
            DownloadHelper.setDownloadFolder(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? externalDownloadPath : internalFilesPath);
        }
        updateDownloadPaths();
    }

    public void share(String path) {
        // FileProvider turns the path into a content Uri under the package name plus .fileprovider
        // authority, and throws IllegalArgumentException if the path lies outside its configured
        // roots. FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from the
        // application context, not an activity.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
        startActivity(Intent.createChooser(intent, "Share Using").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Replaces any previous receiver; passing null stops updates from reaching a fragment.
     */
    public void setListner(ProgressFragment inProgressFragment) {
        this.inProgressFragment = inProgressFragment;
    }

    /**
     * Asks the media scanner, through a broadcast carrying a file Uri, to index the file at path.
     */
    private void scanMedia(String path) {
        Uri fileUri = Uri.fromFile(new File(path));
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
    }

    public void setCurrentActivity(AppCompatActivity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    /**
     * Scans path through a direct MediaScannerConnection, declaring it video/mp4; errors are
     * printed, not thrown.
     */
    private void scanFile(String path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"video/mp4"}, new MediaScanListener());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
        public MediaScanListener() {
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    /**
     * Matches the calls the listener makes on ProgressFragment; eta -1 and speed 0 mark an event
     * that is not a progress update.
     */
    public interface DownloadProgress {
        void onUpdate(Download download, long eta, long speed);
    }
}
