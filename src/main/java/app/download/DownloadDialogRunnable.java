/*
 * Captures everything a download needs so it can run later, for example when posted to a handler.
 * Calling run forwards the tab, url, time, dialog, item list and chosen item unchanged to
 * startDownload on that same tab.
 */
package app.download;

import android.app.Dialog;

import com.dranonor.videodownloader.activities.Main_tabclass;

import java.util.List;

public final class DownloadDialogRunnable implements Runnable {
    public final MediaItem item;
    public final Main_tabclass tabclass;
    public final List<MediaItem> items;
    public final String url;
    public final Dialog dialog;
    public final long time;
    
    public DownloadDialogRunnable(Main_tabclass tabclass, String url, long time, Dialog dialog, List<MediaItem> items, MediaItem item) {
        this.tabclass = tabclass;
        this.url = url;
        this.time = time;
        this.dialog = dialog;
        this.items = items;
        this.item = item;
    }

    @Override
    public final void run() {
        this.tabclass.startDownload(this.tabclass, this.url, this.time, this.dialog, this.items, this.item);
    }
}
