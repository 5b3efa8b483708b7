// Small working stand-in for the Fetch2 download library (not served by any registry here);
// own code written from the app's calls, with only the members the app uses.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

/** Called on the main thread. */
public interface FetchListener {
    void onAdded(Download download);

    void onQueued(Download download, boolean waitingOnNetwork);

    void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onPaused(Download download);

    void onResumed(Download download);

    void onCompleted(Download download);

    void onError(Download download, Error error, Throwable throwable);

    void onCancelled(Download download);

    void onRemoved(Download download);

    void onDeleted(Download download);
}
