/*
 * Robolectric tests drive the ads-key countdown and reply handling through the static fields of
 * AdsKeyState; every test resets them first and stops the timer afterwards. The countdown ticks on
 * AdsKeyState.timerHandler, so virtual time moved by ShadowLooper advances elapsedSeconds.
 * Retrofit replies are awaited by polling the static event list in FirebaseAnalytics. Each outcome
 * is checked by the event names it logs and by timerRunning and adsLoaded.
 */
package com.dranonor.videodownloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dranonor.videodownloader.activities.Permition;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.key.AdsKeyApi;
import ads.key.AdsKeyState;
import ads.key.CountdownTask;
import ads.key.LoadDataCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The ads key fetched at app start (Permition -> AdsKeyState.start -> AdsKeyApi -> LoadDataCallback). */
@RunWith(RobolectricTestRunner.class)
public class AdsKeyTest {

    @Before
    public void reset() {
        AdsKeyState.adsKeyApi = null;
        AdsKeyState.timerTask = null;
        AdsKeyState.elapsedSeconds = 0;
        // Starts true, so each test can see its success, failure or timeout path turn it false.
        AdsKeyState.timerRunning = true;
        AdsKeyState.adsLoaded = false;
        // The event list is static, so events from an earlier test would otherwise leak into these
        // assertions.
        FirebaseAnalytics.loggedEvents.clear();
    }

    @After
    public void stop() {
        // Stops any countdown a test left running, so it can't tick into the next test.
        AdsKeyState.stopTimer();
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        // Copied while holding the list's lock, so an event added meanwhile can't disturb the
        // loop.
        synchronized (FirebaseAnalytics.loggedEvents) {
            for (FirebaseAnalytics.Event e : FirebaseAnalytics.loggedEvents) names.add(e.name);
        }
        return names;
    }

    private static void awaitEvent(String name) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart (about 10 s), and idles the main looper each round so
        // callbacks posted there can run; the final assertion lists what did arrive.
        for (int i = 0; i < 500 && !events().contains(name); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("event " + name + " in " + events(), events().contains(name));
    }

    /**
     * Permition posts the key request to the base url setting (this machine, where the test serves
     * it); the 200 reply logs success, marks the key loaded (the unwritten decoder refuses, which is
     * caught) and stops the countdown, so no timeout follows.
     */
    @Test
    public void permitionFetchesTheKeyAndSuccessStopsTheCountdown() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"response\":\"c2VjcmV0\"}"));
        // A fixed port, unlike the 0 of the error test, because the request's target comes from
        // the app's setting, not from this server.
        server.start(InetAddress.getByName("127.0.0.1"), 18089);
        try {
            // setup() runs onCreate, which sends the request; takeRequest then waits up to 10 s
            // for it to arrive.
            Robolectric.buildActivity(Permition.class).setup();
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("POST /get.php HTTP/1.1", request.getRequestLine());
            awaitEvent("GETADSKEY_LOADDATA_SUCESS");
            // Polls adsLoaded for up to 2 s (100 polls of 20 ms), since the logged event alone
            // doesn't show the flag is already set.
            for (int i = 0; i < 100 && !AdsKeyState.adsLoaded; i++) Thread.sleep(20);
            assertTrue(AdsKeyState.adsLoaded);
            assertFalse(AdsKeyState.timerRunning);
            // 200 virtual seconds, well past the 120 s limit, must add no timeout event to the
            // single success event.
            ShadowLooper.idleMainLooper(200, TimeUnit.SECONDS);
            assertEquals(Collections.singletonList("GETADSKEY_LOADDATA_SUCESS"), events());
        } finally {
            server.shutdown();
        }
    }

    /** CountdownTask: one tick a second; at 120 s it toasts, logs the timeout once and stops. */
    @Test
    public void countdownGivesUpAt120Seconds() {
        startCountdown();
        // startCountdown already ran the tick at 0 s (count 1); 119 more one-second ticks bring
        // the count to 120, and still no timeout has fired.
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertEquals(120, AdsKeyState.elapsedSeconds);
        assertFalse(events().contains("GETADSKEY_120_TIMEOUT"));

        // The next tick finds the count at 120 and gives up instead of incrementing, which is why
        // elapsedSeconds stays 120 below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Not Get Data!", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("GETADSKEY_120_TIMEOUT"), events());
        assertFalse(AdsKeyState.timerRunning);
        // 300 more seconds change nothing: the stopped task posts no further ticks.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        assertEquals(120, AdsKeyState.elapsedSeconds);
        assertEquals(1, events().size());
    }

    /**
     * LoadDataCallback's other branches through AdsKeyApi: a non-200 reply and a failed call each
     * stop the countdown and log the elapsed seconds.
     */
    @Test
    public void loadDataCallbackErrorCodeAndFailure() throws Exception {
        Activity activity = startCountdown();
        // Six more ticks after the first leave the count at 7, the number the error events carry
        // in their names.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(7, AdsKeyState.elapsedSeconds);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        // Port 0 lets the system pick a free port; the Retrofit client below is built on this
        // server's url.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AdsKeyApi api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(AdsKeyApi.class);
        // Any body will do: the queued reply is a 404, whatever is posted.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{}");

        // Calls the API directly with the app's callback, skipping Permition; the 404 logs the
        // not-found event first, then the one carrying the elapsed seconds.
        api.fetchAdsKey(body).enqueue(new LoadDataCallback(activity));
        awaitEvent("GETADSKEY_DATA_NOTFOUND_TIME_7");
        assertEquals("GETADSKEY_LOADDATA_NOTFOUND", events().get(0));
        assertFalse(AdsKeyState.timerRunning);
        // With the countdown stopped by the 404, 200 virtual seconds leave the count at 7 and log
        // no timeout.
        ShadowLooper.idleMainLooper(200, TimeUnit.SECONDS);
        assertEquals(7, AdsKeyState.elapsedSeconds);
        assertFalse(events().contains("GETADSKEY_120_TIMEOUT"));

        // With the server shut down, the second call cannot connect, which drives the callback's
        // failure branch.
        server.shutdown();
        api.fetchAdsKey(body).enqueue(new LoadDataCallback(activity));
        awaitEvent("GETADSKEY_LOADDATA_FAIL_TIME_7");
        assertTrue(events().contains("GETADSKEY_LOADDATA_ONFAIL"));
        // Neither error path marks the key loaded.
        assertFalse(AdsKeyState.adsLoaded);
    }

    /** Starts the countdown the way AdsKeyState.start does, without its request. */
    private static Activity startCountdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsKeyState.activity = activity;
        // A fresh task is posted once; its first run happens on the idle below and takes the count
        // from the reset 0 to 1.
        AdsKeyState.timerTask = new CountdownTask();
        AdsKeyState.timerHandler.post(AdsKeyState.timerTask);
        ShadowLooper.idleMainLooper();
        assertEquals(1, AdsKeyState.elapsedSeconds);
        return activity;
    }
}
