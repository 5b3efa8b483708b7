// Small working stand-in for the OkGo / OkServer network library (not served by any registry
// here); own code written from the app's calls, with only the members the app uses.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.List;

/** The stored download entries (kept in memory by this stand-in). */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final List<Progress> entries = new ArrayList<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(entries);
    }

    public synchronized boolean replace(Progress progress) {
        // Matches by identity, not by tag as the library does.
        if (!entries.contains(progress)) {
            entries.add(progress);
        }
        return true;
    }
}
