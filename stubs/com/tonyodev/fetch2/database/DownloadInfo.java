// Small working stand-in for the Fetch2 download library (not served by any registry here);
// own code written from the app's calls, with only the members the app uses.
package com.tonyodev.fetch2.database;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Status;

/** The state of one download; listeners get copies. */
public class DownloadInfo implements Download, Cloneable {
    public int id;
    public String namespace = "";
    public String url = "";
    public String file = "";
    public int group;
    public volatile Status status = Status.NONE;
    public Error error = Error.NONE;
    public volatile long downloaded;
    /** Total bytes, -1 while unknown. */
    public volatile long total = -1L;
    public long created = System.currentTimeMillis();

    @Override public int getId() { return id; }
    @Override public String getUrl() { return url; }
    @Override public String getFile() { return file; }
    @Override public Status getStatus() { return status; }
    @Override public Error getError() { return error; }
    @Override public long getCreated() { return created; }

    @Override
    public int getProgress() {
        if (total < 1) {
            return -1;
        }
        // This stub does not cap the result at 100 as Fetch2 does, so a download larger than total
        // shows more than 100.
        return (int) (downloaded * 100 / total);
    }

    public DownloadInfo copy() {
        try {
            return (DownloadInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "Download(id=" + id + ", url=" + url + ", file=" + file + ", status=" + status + ", progress=" + getProgress() + ")";
    }
}
