/*
 * Captures a tab, page url, item list and chosen item, so the tab's downloadMediaItems call can be
 * deferred to whatever runs this Runnable.
 */
package app.download;

import android.app.Activity;

import com.dranonor.videodownloader.activities.Main_tabclass;

import java.util.List;

public final class DownloadListRunnable implements Runnable {
    public final Activity activity;
    public final String url;
    public final List items;
    public final Main_tabclass tabclass;
    public final MediaItem mediaItem;

    public DownloadListRunnable(Activity activity, String url, Main_tabclass tabclass, List items, MediaItem mediaItem) {
        this.activity = activity;
        this.url = url;
        this.tabclass = tabclass;
        this.items = items;
        this.mediaItem = mediaItem;
    }

    @Override
    public final void run() {
        // The stored tab is both the receiver and the tab argument.
        tabclass.downloadMediaItems(this.url, tabclass, this.items, this.mediaItem);
    }
}
