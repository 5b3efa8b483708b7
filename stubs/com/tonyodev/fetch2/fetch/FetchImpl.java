// Small working stand-in for the Fetch2 download library (not served by any registry here);
// own code written from the app's calls, with only the members the app uses.
package com.tonyodev.fetch2.fetch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.database.DownloadInfo;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads over OkHttp into the requested file on a pool of concurrentLimit threads, resuming
 * paused files with a Range request. Listener calls and results are posted to the main thread.
 */
public class FetchImpl implements Fetch {
    private final FetchConfiguration configuration;
    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Downloads are kept only in this in-memory map, so they are lost when the process ends,
     * unlike Fetch2, which keeps them in its database.
     */
    private final Map<Integer, DownloadInfo> downloads = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();

    private interface Event {
        void fire(FetchListener listener, Download download);
    }

    public FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.client = configuration.httpDownloader instanceof OkHttpDownloader
                ? ((OkHttpDownloader) configuration.httpDownloader).client : new OkHttpClient();
        this.executor = Executors.newFixedThreadPool(Math.max(1, configuration.concurrentLimit));
    }

    @Override
    public Fetch enqueue(List<? extends Request> requests, Func<List<Pair<Request, Error>>> func) {
        List<Pair<Request, Error>> result = new ArrayList<>();
        for (Request request : requests) {
            stop(request.getId());
            DownloadInfo info = new DownloadInfo();
            info.id = request.getId();
            info.namespace = configuration.namespace;
            info.url = request.getUrl();
            info.file = request.getFile();
            info.group = request.getGroupId();
            info.status = Status.ADDED;
            downloads.put(info.id, info);
            post(info, FetchListener::onAdded);
            start(info);
            // Every request is reported here with Error.NONE, whereas Fetch2 can pair a request
            // with an error when it does not enqueue it.
            result.add(new Pair<>(request, Error.NONE));
        }
        if (func != null) {
            mainHandler.post(() -> func.call(result));
        }
        return this;
    }

    @Override
    public Fetch getDownloadsInGroup(int groupId, Func<List<Download>> func) {
        List<Download> result = new ArrayList<>();
        synchronized (downloads) {
            for (DownloadInfo info : downloads.values()) {
                if (info.group == groupId) {
                    result.add(info.copy());
                }
            }
        }
        mainHandler.post(() -> func.call(result));
        return this;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch pause(int id) {
        DownloadInfo info = downloads.get(id);
        if (info != null && (info.status == Status.QUEUED || info.status == Status.DOWNLOADING)) {
            info.status = Status.PAUSED;
            cancelCall(id);
            post(info, FetchListener::onPaused);
        }
        return this;
    }

    @Override
    public Fetch resume(int id) {
        DownloadInfo info = downloads.get(id);
        if (info != null && (info.status == Status.PAUSED || info.status == Status.ADDED)) {
            post(info, FetchListener::onResumed);
            start(info);
        }
        return this;
    }

    @Override
    public Fetch retry(int id) {
        DownloadInfo info = downloads.get(id);
        if (info != null && (info.status == Status.FAILED || info.status == Status.CANCELLED)) {
            info.error = Error.NONE;
            start(info);
        }
        return this;
    }

    @Override
    public Fetch delete(int id) {
        DownloadInfo info = stop(id);
        if (info != null) {
            new File(info.file).delete();
            info.status = Status.DELETED;
            post(info, FetchListener::onDeleted);
        }
        return this;
    }

    @Override
    public Fetch remove(int id) {
        DownloadInfo info = stop(id);
        if (info != null) {
            info.status = Status.REMOVED;
            post(info, FetchListener::onRemoved);
        }
        return this;
    }

    private DownloadInfo stop(int id) {
        DownloadInfo info = downloads.remove(id);
        if (info != null) {
            info.status = Status.NONE;
            cancelCall(id);
        }
        return info;
    }

    private void cancelCall(int id) {
        Call call = calls.remove(id);
        if (call != null) {
            call.cancel();
        }
    }

    private void start(DownloadInfo info) {
        info.status = Status.QUEUED;
        // waitingOnNetwork is always false because this stub does no network check before
        // starting, unlike Fetch2.
        post(info, (listener, download) -> listener.onQueued(download, false));
        executor.execute(() -> run(info));
    }

    private void run(DownloadInfo info) {
        if (info.status != Status.QUEUED) {
            return;
        }
        info.status = Status.DOWNLOADING;
        // The file is always handled as one block with an empty block list, whereas Fetch2 passes
        // its own download blocks.
        post(info, (listener, download) -> listener.onStarted(download, Collections.emptyList(), 1));
        File file = new File(info.file);
        long have = file.exists() ? file.length() : 0L;
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(info.url);
        if (have > 0) {
            builder.header("Range", "bytes=" + have + "-");
        }
        Call call = client.newCall(builder.build());
        calls.put(info.id, call);
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            boolean append = response.code() == 206;
            info.downloaded = append ? have : 0L;
            info.total = body.contentLength() < 0 ? -1L : info.downloaded + body.contentLength();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long lastTime = SystemClock.elapsedRealtime();
            long lastBytes = info.downloaded;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1 && info.status == Status.DOWNLOADING) {
                    out.write(buffer, 0, read);
                    info.downloaded += read;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastTime >= 500) {
                        long speed = (info.downloaded - lastBytes) * 1000 / (now - lastTime);
                        long eta = speed > 0 && info.total > 0 ? (info.total - info.downloaded) * 1000 / speed : -1L;
                        lastTime = now;
                        lastBytes = info.downloaded;
                        post(info, (listener, download) -> listener.onProgress(download, eta, speed));
                    }
                }
            }
            if (info.status == Status.DOWNLOADING) {
                info.total = info.downloaded;
                info.status = Status.COMPLETED;
                post(info, FetchListener::onCompleted);
            }
        } catch (Exception e) {
            if (info.status == Status.DOWNLOADING) {
                info.status = Status.FAILED;
                info.error = e instanceof IOException && e.getMessage() != null && e.getMessage().startsWith("HTTP ")
                        ? Error.REQUEST_NOT_SUCCESSFUL : Error.UNKNOWN;
                post(info, (listener, download) -> listener.onError(download, info.error, e));
            }
        } finally {
            calls.remove(info.id, call);
        }
    }

    private void post(DownloadInfo info, Event event) {
        DownloadInfo copy = info.copy();
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                event.fire(listener, copy);
            }
        });
    }
}
