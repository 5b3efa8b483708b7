// Small working stand-in for the Fetch2 download library (not served by any registry here);
// own code written from the app's calls, with only the members the app uses.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2.fetch.FetchImpl;
import com.tonyodev.fetch2core.Func;

import java.util.List;

import kotlin.Pair;

/** Results and listener calls arrive on the main thread. */
public interface Fetch {
    Fetch enqueue(List<? extends Request> requests, Func<List<Pair<Request, Error>>> func);

    Fetch getDownloadsInGroup(int groupId, Func<List<Download>> func);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    Fetch pause(int id);

    Fetch resume(int id);

    Fetch retry(int id);

    /** Drops the download and deletes its file. */
    Fetch delete(int id);

    /** Drops the download and keeps its file. */
    Fetch remove(int id);

    class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new FetchImpl(configuration);
        }
    }
}
