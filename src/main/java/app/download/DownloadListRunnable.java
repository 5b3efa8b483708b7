package app.download;

import android.app.Activity;

import com.dranonor.videodownloader.activities.Main_tabclass;

import java.util.List;

/**
 * Defers a download of the given items to run later, for example on the UI thread.
 */
public final class DownloadListRunnable implements Runnable {
    public final Activity activity;
    public final String url;
    public final List items;
    public final Main_tabclass main_tabclass;
    public final MediaItem mediaItem;

    public DownloadListRunnable(Activity activity, String url, Main_tabclass mainTab, List list, MediaItem mediaItem) {
        this.activity = activity;
        this.url = url;
        this.main_tabclass = mainTab;
        this.items = list;
        this.mediaItem = mediaItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Main_tabclass main_tabclass = this.main_tabclass;
        // The stored activity argument is not passed; the tab object is passed as both target and
        // argument.
        main_tabclass.downloadMediaItems(this.url, main_tabclass, this.items, this.mediaItem);
    }
}
