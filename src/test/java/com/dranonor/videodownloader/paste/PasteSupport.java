package com.dranonor.videodownloader.paste;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.Comman_Api;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.fragment.ProgressFragment;
import com.dranonor.videodownloader.fragment.TabFragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.dranonor.videodownloader.globalClass.TwitterResponse;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.DisposableObserver;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the paste-screen tests: the user's way in, and the local stand-ins for fixed hosts. */
final class PasteSupport {
    private PasteSupport() {
    }

    /** The MainActivity that openDownloadsPage last started. */
    static ActivityController<MainActivity> controller;

    /** Starts MainActivity as the launcher does and taps the bottom bar's downloads entry. */
    static ProgressFragment openDownloadsPage() {
        // Clears a static left over from an earlier test's activity before the new MainActivity is
        // built.
        TabFragment.tabFragment = null;
        // Granting storage permissions up front keeps a permission request from stopping the page.
        Shadows.shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume; the controller is kept so
        // tests can pause, stop and restart it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.progresslayout).performClick();
        // The fragment transaction started by the tap runs only when the main looper idles.
        ShadowLooper.idleMainLooper();
        ProgressFragment page = main.progressFragment;
        assertNotNull("downloads page shown", page.getView());
        return page;
    }

    /** Taps the browser entry of the bottom bar, then downloads again: the page lists the queue anew. */
    static void showAgain(ProgressFragment page) {
        // Leaving for the browser tab and coming back makes the downloads page reload its list
        // from the queue.
        page.getActivity().findViewById(R.id.tablayout).performClick();
        ShadowLooper.idleMainLooper();
        page.getActivity().findViewById(R.id.progresslayout).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the clipboard's primary clip, then taps the given button, which reads it.
     */
    static void paste(Context context, View pasteButton, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", text));
        pasteButton.performClick();
    }

    /** Idles the main looper until the condition holds (background work runs on real threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        // Polls for up to 20 s; each round idles the looper for 20 ms of clock time and sleeps 20
        // ms of real time, so background threads can progress and their posted callbacks run.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the looper clock and runs whatever is due, including delayed posts.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when the condition never held within 20 s.
        fail("timed out waiting for " + what);
    }

    /**
     * The local server standing in for every outside host: requests for other hosts come to it as
     * to a proxy (no network but 127.0.0.1). Replies are looked up by the request line's text.
     */
    static final class LocalSite {
        final MockWebServer server = new MockWebServer();
        /**
         * Keys are substrings of the request line. The map is concurrent because the dispatcher
         * reads it on server threads while tests write it; if several keys match, which one wins
         * depends on map order.
         */
        final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
        /**
         * Entries read "request line | Cookie | body", which tests match with startsWith and
         * endsWith; a missing Cookie header shows as null.
         */
        final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        /**
         * Captured at construction so close can put it back.
         */
        private final ProxySelector oldProxy = ProxySelector.getDefault();
        /** Media requests wait here until a test lets them go. */
        volatile CountDownLatch mediaGate = new CountDownLatch(0);

        LocalSite() throws IOException {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    requests.add(request.getRequestLine() + " | " + request.getHeader("Cookie") + " | "
                            + request.getBody().readUtf8());
                    if (request.getPath().startsWith("/media/")) {
                        try {
                            // Blocks the server thread for up to 20 s, then replies anyway, so a
                            // test that never opens the gate only stalls its request.
                            mediaGate.await(20, TimeUnit.SECONDS);
                        } catch (InterruptedException ignored) {
                        }
                    }
                    // The first entry whose key occurs in the request line wins; no match gives
                    // 404.
                    for (Map.Entry<String, MockResponse> e : replies.entrySet()) {
                        if (request.getRequestLine().contains(e.getKey())) {
                            return e.getValue();
                        }
                    }
                    return new MockResponse().setResponseCode(404);
                }
            });
            // Port 0 lets the system pick a free port.
            server.start(0);
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
                        return Collections.singletonList(Proxy.NO_PROXY);
                    }
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress("127.0.0.1", server.getPort())));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
        }

        String url(String path) {
            return server.url(path).toString();
        }

        void file(String name, String body) {
            // Keyed by path alone, so it matches the same file whatever query follows.
            replies.put("/media/" + name, new MockResponse().setBody(body));
        }

        void json(String key, String body) {
            replies.put(key, new MockResponse().setHeader("Content-Type", "application/json").setBody(body));
        }

        void html(String key, String head) {
            replies.put(key, new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><head>" + head + "</head><body></body></html>"));
        }

        void close() throws IOException {
            // Opening the gate first lets any held dispatch return before shutdown.
            mediaGate.countDown();
            ProxySelector.setDefault(oldProxy);
            // Drops a LocalApi left as the static instance, so later code does not reach a closed
            // server.
            Comman_Api.commonClassForAPI = null;
            server.shutdown();
        }
    }

    /**
     * Comman_Api as the screens reach it (its static instance), keeping the fixed url it is asked
     * for and sending the call through RestClient / Api_sorce to the local server instead.
     */
    static final class LocalApi extends Comman_Api {
        final List<String> calls = new ArrayList<>();
        final LocalSite site;

        LocalApi(LocalSite site) {
            this.site = site;
            // Registering here means screens that use the static instance pick this one up from
            // now on.
            Comman_Api.commonClassForAPI = this;
        }

        @Override
        public void callResult(DisposableObserver<JsonObject> observer, String url, String cookie) {
            // Records the url the app asked for, then sends the call to the site's /insta, passing
            // the cookie through unchanged.
            calls.add("result " + url + " | " + cookie);
            super.callResult(observer, site.url("/insta"), cookie);
        }

        @Override
        public void callTwitterApi(DisposableObserver<TwitterResponse> observer, String url, String tweetId) {
            calls.add("twitter " + url + " | " + tweetId);
            // Records the asked url and tweet id, then sends the call to the site's /twitter with
            // the same id.
            super.callTwitterApi(observer, site.url("/twitter"), tweetId);
        }
    }
}
