/*
 * Drives a search typed into the browser's url bar through the app's shared Retrofit client
 * against a local MockWebServer, then checks both the requests sent and the result list shown.
 * Before each test, an interceptor that points every request at the server's host and port is
 * added to the shared client builder, and a new Retrofit instance replaces the shared one. After
 * each test, both are undone and the server is shut down. The single test queues two JSON pages,
 * then walks through the first query, the paging request, opening a tapped result, and a second
 * engine that loads its own page without calling the server.
 */
package com.dranonor.videodownloader.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.fragment.TabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import app.tabs.ui.BrowserTab;
import de.mrapp.android.tabswitcher.TabSwitcher;
import okhttp3.Interceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import search.api.RetrofitClient;

/** Search from the url bar, against a local search server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * A new server per test instance; it answers requests with the queued responses in the order
     * they were enqueued.
     */
    private final MockWebServer server = new MockWebServer();
    /** search_base_url is a string resource; the shared client builder sends its calls here. */
    private final Interceptor toLocal = chain -> chain.proceed(chain.request().newBuilder()
            .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getPort()).build())
            .build());

    /**
     * The interceptor reads server.getPort() at each request, so the server only has to be started
     * before the first search, which this method guarantees.
     */
    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which getPort() then reports.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // clientBuilder is static and shared, so this interceptor stays on it until stop() removes
        // the same instance.
        RetrofitClient.clientBuilder.addInterceptor(toLocal);
        // Retrofit answers on the main thread only on Dalvik; here the shared instance for the
        // resource's base url is given the executor Retrofit's Android platform uses.
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Built after the interceptor is added, so this client carries it; only scheme, host and
        // port are rewritten, and the path still comes from the base url resource.
        RetrofitClient.retrofit = new Retrofit.Builder().client(RetrofitClient.clientBuilder.build())
                .baseUrl(RuntimeEnvironment.getApplication().getString(R.string.search_base_url))
                .callbackExecutor(mainThread::post).addConverterFactory(GsonConverterFactory.create()).build();
    }

    @After
    public void stop() throws Exception {
        // Removal matches by identity, which is why the same field instance is added and removed.
        RetrofitClient.clientBuilder.interceptors().remove(toLocal);
        // Drops the instance built here, whose client is bound to this test's interceptor and
        // server.
        RetrofitClient.retrofit = null;
        server.shutdown();
    }

    private static String page(int first, int count) {
        StringBuilder sb = new StringBuilder("{\"items\":[");
        for (int i = first; i < first + count; i++) {
            sb.append(i > first ? "," : "").append("{\"title\":\"Result ").append(i)
                    .append("\",\"link\":\"http://127.0.0.1:9/r").append(i).append("\",\"snippet\":\"s\"}");
        }
        return sb.append("]}").toString();
    }

    /**
     * Polls until the adapter reaches count, then asserts so that a timeout fails with the actual
     * count, and lays the list out so getChildAt can find the rows.
     */
    private static void waitForCount(RecyclerView list, int count) throws InterruptedException {
        BrowserTabsTest.idleUntil(500, () -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
        BrowserTabsTest.layout(list);
    }

    @Test
    public void searchListsResultsViewMoreAsksNextPageAndTapOpensLink_otherEngineOpensItsPage() throws Exception {
        // Served in order: the first request gets results 1 to 10, and the next gets 11 to 13.
        server.enqueue(new MockResponse().setBody(page(1, 10)).setHeader("Content-Type", "application/json"));
        server.enqueue(new MockResponse().setBody(page(11, 3)).setHeader("Content-Type", "application/json"));
        BrowserTabsTest.startMain();
        TabSwitcher switcher = TabFragment.tabFragment.tabSwitcher;
        RecyclerView results = switcher.findViewById(R.id.search_results);

        BrowserTabsTest.typeInUrlBar(switcher, "funny cats");
        // takeRequest returns null after five seconds without a request, which makes the next
        // assertion throw.
        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/customsearch/v1", first.getRequestUrl().encodedPath());
        assertEquals("funny cats", first.getRequestUrl().queryParameter("q"));
        assertEquals("1", first.getRequestUrl().queryParameter("start"));
        // Eleven items: the ten results plus the row after them that holds the more button.
        waitForCount(results, 11);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, switcher.findViewById(R.id.home_grid).getVisibility());

        // the row after ten results asks for the next page
        results.getChildAt(10).findViewById(R.id.btnMore).performClick();
        RecordedRequest more = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("funny cats", more.getRequestUrl().queryParameter("q"));
        // The second page starts at 11, one past the ten results already shown.
        assertEquals("11", more.getRequestUrl().queryParameter("start"));
        // Fourteen items, one more than the thirteen results now loaded.
        waitForCount(results, 14);

        // a tap on a result opens its link in the tab
        results.getChildAt(12).performClick();
        // The link opens on the main looper, so it is run before the url is read.
        ShadowLooper.idleMainLooper();
        BrowserTab tab = BrowserTabsTest.selected();
        // The thirteenth row holds Result 13, so its link ends in r13.
        assertEquals("http://127.0.0.1:9/r13", tab.webView.getUrl());
        assertEquals(View.GONE, results.getVisibility());

        // another engine chosen: a search opens that engine's page instead of asking the API
        switcher.findViewById(R.id.search_engine).performClick();
        AlertDialog engines = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = engines.getListView();
        // Index 1 picks the second engine, and the same index is read from search_engine_urls
        // below.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(!engines.isShowing());
        BrowserTabsTest.typeInUrlBar(switcher, "funny dogs");
        // The space in the query is percent-encoded as %20 when it is appended to the engine url.
        assertEquals(switcher.getResources().getStringArray(R.array.search_engine_urls)[1] + "funny%20dogs",
                tab.webView.getUrl());
        // Only the two API calls reached the server, so the search through the other engine made
        // no request.
        assertEquals(2, server.getRequestCount());
    }
}
