/*
 * Follows a pasted link through to a file in the download folder, for a Facebook page, Instagram
 * posts and albums, and tweets, from both the downloads page and Link_copyAct. Requests to outside
 * hosts reach the LocalSite through its proxy. LocalApi sends Comman_Api lookups to the site's
 * /insta and /twitter replies and records the url, cookie and tweet id the app asked for. Each
 * test gets a fresh folder and site and waits for files by length before comparing their content.
 * The last test swaps RestClient.retrofit for one with a short read timeout to see how a stalled
 * lookup fails.
 */
package com.dranonor.videodownloader.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dranonor.videodownloader.activities.Link_copyAct;
import com.dranonor.videodownloader.activities.RestClient;
import com.dranonor.videodownloader.activities.Utils1;
import com.dranonor.videodownloader.fragment.ProgressFragment;
import com.dranonor.videodownloader.globalClass.MyApp;

import java.io.File;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.JsonObject;
import io.reactivex.observers.DisposableObserver;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import retrofit2.Retrofit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A pasted link is looked up and its media downloaded into the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class PasteDownloadTest {
    /**
     * Each test gets an empty folder, deleted after it runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PasteSupport.LocalSite site;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Must exist before any screen opens, since it replaces the process-wide proxy selector.
        site = new PasteSupport.LocalSite();
        folder = tmp.newFolder("downloads");
        MyApp.down_path = folder.getPath();
    }

    @After
    public void tearDown() throws Exception {
        site.close();
    }

    /**
     * Polls until the file reaches the expected length, then compares its UTF-8 text; the contents
     * are ASCII, so character count equals byte count.
     */
    private void waitForFile(String name, String content) throws Exception {
        File f = new File(folder, name);
        PasteSupport.waitFor(name, () -> f.length() == content.length());
        assertEquals(content, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void pastedFacebookLinkDownloadsTheVideoOfItsPage() throws Exception {
        site.html("www.facebook.com/watch/", "<meta property=\"og:title\" content=\"t\">"
                + "<meta property=\"og:video\" content=\"" + site.url("/media/clip.mp4?x=1") + "\">");
        site.file("clip.mp4", "clip-bytes");
        ProgressFragment page = PasteSupport.openDownloadsPage();
        // The paste button should copy the clipboard's link into txt_input, which the next line
        // checks.
        PasteSupport.paste(page.getContext(), page.paste_btn, "http://www.facebook.com/watch/?v=123");
        assertEquals("http://www.facebook.com/watch/?v=123", page.txt_input.getText().toString());
        page.btn_download.performClick();

        waitForFile("clip.mp4", "clip-bytes");
        // The first request the server saw is the page lookup, sent through the proxy with an
        // absolute url.
        assertTrue(site.requests.get(0), site.requests.get(0).startsWith("GET http://www.facebook.com/watch/?v=123 "));
    }

    @Test
    public void linkScreenDownloadsEveryItemOfAnInstagramAlbumAndATweetsVideo() throws Exception {
        // Stored login values become the cookie on the Instagram lookup; commit writes them at
        // once, before the screen is built.
        MyApp.getInstance().getSharedPreferences("share_prefs", Context.MODE_PRIVATE).edit()
                .putString("userid", "U1").putString("sessionid", "S1").commit();
        // Creating LocalApi installs it as Comman_Api's static instance, so it has to exist before
        // the screen looks anything up.
        PasteSupport.LocalApi api = new PasteSupport.LocalApi(site);
        // The album has a video and an image with two display_resources; only the last one,
        // big.jpg, should be downloaded.
        site.json("/insta", "{\"graphql\":{\"shortcode_media\":{\"is_video\":false,\"edge_sidecar_to_children\":"
                + "{\"edges\":[{\"node\":{\"is_video\":true,\"video_url\":\"" + site.url("/media/a.mp4") + "\"}},"
                + "{\"node\":{\"is_video\":false,\"display_resources\":[{\"src\":\"" + site.url("/media/small.jpg")
                + "\"},{\"src\":\"" + site.url("/media/big.jpg") + "\"}]}}]}}}}");
        site.json("/twitter", "{\"videos\":[{\"url\":\"" + site.url("/media/tweet.mp4") + "\"}]}");
        site.file("a.mp4", "album-video");
        site.file("big.jpg", "album-image");
        site.file("tweet.mp4", "tweet-video");
        Link_copyAct screen = Robolectric.buildActivity(Link_copyAct.class).setup().get();

        PasteSupport.paste(screen, screen.paste_btn, "https://www.instagram.com/p/ABC/?igshid=9");
        screen.btn_download.performClick();
        waitForFile("a.mp4", "album-video");
        waitForFile("big.jpg", "album-image");
        assertFalse(new File(folder, "small.jpg").exists());
        // The recorded url has the igshid query replaced by ?__a=1, and the cookie is built from
        // the stored userid and sessionid.
        assertEquals("result https://www.instagram.com/p/ABC/?__a=1 | ds_user_id=U1; sessionid=S1", api.calls.get(0));
        assertTrue(site.requests.get(0), site.requests.get(0).startsWith("GET /insta HTTP/1.1 | ds_user_id=U1; sessionid=S1"));
        assertTrue(ShadowToast.showedToast("Download Start.."));

        PasteSupport.paste(screen, screen.paste_btn, "https://twitter.com/someone/status/4455?s=20");
        screen.btn_download.performClick();
        waitForFile("tweet.mp4", "tweet-video");
        // The tweet id 4455 is taken from the status link, without its ?s=20 query.
        assertEquals("twitter https://twittervideodownloaderpro.com/twittervideodownloadv2/index.php | 4455",
                api.calls.get(1));
        // The Twitter lookup is a POST to /twitter whose body is id=4455.
        assertTrue(site.requests.toString(), site.requests.stream().anyMatch(r -> r.startsWith("POST /twitter ")
                && r.endsWith("| id=4455")));
        // The static progress dialog is cleared once the lookup ends.
        assertNull("progress dialog closed", Utils1.progressDialog);

        // A single video post, looked up on the same screen
        site.json("/insta", "{\"graphql\":{\"shortcode_media\":{\"is_video\":true,\"video_url\":\""
                + site.url("/media/post.mp4") + "\"}}}");
        site.file("post.mp4", "post-video");
        // Set directly rather than pasted; a reel whose is_video is true downloads its video_url.
        screen.txt_input.setText("https://www.instagram.com/reel/R1/");
        screen.btn_download.performClick();
        waitForFile("post.mp4", "post-video");
    }

    @Test
    public void downloadsPageDownloadsAnInstagramImageAndSaysWhenATweetHasNoMedia() throws Exception {
        PasteSupport.LocalApi api = new PasteSupport.LocalApi(site);
        ProgressFragment page = PasteSupport.openDownloadsPage();
        site.json("/insta", "{\"graphql\":{\"shortcode_media\":{\"is_video\":false,\"display_resources\":"
                + "[{\"src\":\"" + site.url("/media/small.jpg") + "\"},{\"src\":\"" + site.url("/media/post.jpg") + "\"}]}}}");
        site.file("post.jpg", "post-image");
        PasteSupport.paste(page.getContext(), page.paste_btn, "https://www.instagram.com/p/XYZ/");
        page.btn_download.performClick();
        waitForFile("post.jpg", "post-image");
        // With no stored login, both cookie values are empty.
        assertEquals("result https://www.instagram.com/p/XYZ/?__a=1 | ds_user_id=; sessionid=", api.calls.get(0));

        // An empty videos list must give the no-media toast and save nothing.
        site.json("/twitter", "{\"videos\":[]}");
        PasteSupport.paste(page.getContext(), page.paste_btn, "https://mobile.twitter.com/x/status/77");
        page.btn_download.performClick();
        PasteSupport.waitFor("the no-media message", () -> "No Media on Tweet or Invalid Link".equals(ShadowToast.getTextOfLatestToast()));
        // Only the earlier image is in the folder.
        assertEquals(Arrays.asList("post.jpg"), Arrays.asList(folder.list()));
        assertNull("progress dialog closed", Utils1.progressDialog);

        // a second tweet on the same page is looked up too
        site.json("/twitter", "{\"videos\":[{\"url\":\"" + site.url("/media/tweet.mp4") + "\"}]}");
        site.file("tweet.mp4", "tweet-video");
        PasteSupport.paste(page.getContext(), page.paste_btn, "https://twitter.com/x/status/78");
        page.btn_download.performClick();
        waitForFile("tweet.mp4", "tweet-video");
    }

    @Test
    public void aLookupThatTimesOutReachesItsObserverAsATimeout() throws Exception {
        // Kept so the finally block can restore the shared instance for later tests.
        Retrofit shared = RestClient.retrofit; // its client, with a short read timeout
        // Only the read timeout changes; the rest of the client and Retrofit setup is kept.
        RestClient.retrofit = shared.newBuilder().client(((OkHttpClient) shared.callFactory()).newBuilder()
                .readTimeout(300, TimeUnit.MILLISECONDS).build()).build();
        // NO_RESPONSE keeps the connection open without replying, so the read fails after 300 ms.
        site.replies.put("/insta", new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        AtomicReference<Throwable> error = new AtomicReference<>();
        try {
            // Calls LocalApi directly; it sends the lookup to /insta on the local server.
            new PasteSupport.LocalApi(site).callResult(new DisposableObserver<JsonObject>() {
                @Override public void onNext(JsonObject o) { }
                @Override public void onError(Throwable e) { error.set(e); }
                @Override public void onComplete() { }
            }, "https://www.instagram.com/p/T/?__a=1", "");
            PasteSupport.waitFor("the lookup's error", () -> error.get() != null);
        } finally {
            RestClient.retrofit = shared;
        }
        // The error reaches onError as the SocketTimeoutException itself.
        assertTrue(String.valueOf(error.get()), error.get() instanceof SocketTimeoutException);
    }
}
