/*
 * Receives resume, pause, retry and remove requests, each for one download id.
 */
package app.download;

public interface DownloadActionListener {
    void onResumeDownload(int downloadId);
    void onPauseDownload(int downloadId);
    void onRetryDownload(int downloadId);
    void onRemoveDownload(int downloadId);
}
