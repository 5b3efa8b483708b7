/*
 * Tests the parts that video finding rests on, each against the one tab MainActivity opens. These
 * are DownloadRegistry's item sets kept per tab and page, MediaItem equality and file naming, and
 * the HLS parsers in StreamUrlResolver and MediaDownloadResolver. They also cover
 * ConfigFetchResolver's JSON lookup and MediaInfoFetchTask. Responses are queued on a local
 * MockWebServer in the order the resolvers request them. The resolvers finish asynchronously, so
 * the test polls the registry, under its lock, until the expected items appear. Items are compared
 * as url|quality strings, which checks order and labels at once.
 */
package com.dranonor.videodownloader.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static com.dranonor.videodownloader.browser.BrowserTabsTest.iconRes;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.Main_tabclass;
import com.dranonor.videodownloader.fragment.TabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.download.ActivityResolveCallback;
import app.download.ConfigFetchResolver;
import app.download.DownloadRegistry;
import app.download.MediaDownloadResolver;
import app.download.MediaInfoFetchTask;
import app.download.MediaItem;
import app.download.StreamUrlResolver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The registry, the playlist and config parsers and MediaItem equality, which finding videos rests on. */
@RunWith(RobolectricTestRunner.class)
public class ResolverRulesTest {
    private final MockWebServer server = new MockWebServer();
    private String base;
    /**
     * The key under which the resolvers store items; it is taken from Main_tabclass.instance only
     * after startMain has built it.
     */
    private Main_tabclass tabclass;

    @Before
    public void start() throws Exception {
        // The server starts before startMain so base is known to every test.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
        BrowserTabsTest.startMain();
        tabclass = Main_tabclass.instance;
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private List<MediaItem> itemsOf(String page) {
        // Reads under DownloadRegistry.lock, the lock the test shares with the registry's writers;
        // the set is copied so the list can be compared and iterated after the lock is released.
        synchronized (DownloadRegistry.lock) {
            // Two-level lookup, tab then page; a missing tab or page gives null, which the tests
            // read as nothing stored.
            LinkedHashSet set = DownloadRegistry.itemsByTab.get(tabclass) == null ? null
                    : DownloadRegistry.itemsByTab.get(tabclass).get(page);
            return set == null ? null : new ArrayList<MediaItem>(set);
        }
    }

    private static List<String> urls(List<MediaItem> items) {
        List<String> out = new ArrayList<>();
        // Joins url and quality with a bar, e.g. base/p/720.mp4|720p.
        for (MediaItem item : items) out.add(item.url.trim() + "|" + item.quality);
        return out;
    }

    private List<MediaItem> waitForItems(String page, int count) throws InterruptedException {
        // Waits up to 500 rounds for exactly count items, then returns whatever is stored,
        // possibly null.
        BrowserTabsTest.idleUntil(500, () -> itemsOf(page) != null && itemsOf(page).size() == count);
        return itemsOf(page);
    }

    /** Opens a page in the tab; the resolvers key what they find by the tab's current url. */
    private String openPage(String path) {
        String page = base + path;
        BrowserTabsTest.typeInUrlBar(TabFragment.tabFragment.tabSwitcher, page);
        // Resets the icon so a later ic_se_download shows that the resolver found something for
        // this page.
        TabFragment.tabFragment.img_download.setImageResource(R.drawable.ic_download);
        return page;
    }

    @Test
    public void registryKeepsOrderWithoutDuplicatesReplacesPerPage_itemsEqualByUrl() {
        MediaItem a = new MediaItem(base + "/a.mp4", "p", "720p");
        MediaItem aAgain = new MediaItem(base + "/a.mp4", "q", "360p");
        MediaItem b = new MediaItem(base + "/b.m3u8?x=1", "p", null);
        // Equality goes by url alone: a and aAgain differ in page and quality yet are equal and
        // hash alike.
        assertEquals(aAgain, a);
        assertEquals(a.hashCode(), aAgain.hashCode());
        assertNotEquals(a, b);
        // Two items built with no arguments are not equal to each other.
        assertNotEquals(new MediaItem(), new MediaItem());
        // The name keeps the last path segment, drops the query and adds .mp4, so b.m3u8?x=1
        // becomes b.m3u8.mp4.
        assertEquals("a playlist is saved as mp4", "b.m3u8.mp4", b.fileName);

        // The later duplicate aAgain is dropped and the first one seen kept, so the order is b, a
        // and the stored quality stays 720p.
        DownloadRegistry.replaceItems(tabclass, "page1", Arrays.asList(b, a, aAgain));
        assertEquals(Arrays.asList(b, a), itemsOf("page1"));
        assertEquals("720p", itemsOf("page1").get(1).quality);
        DownloadRegistry.replaceItems(tabclass, "page2", Arrays.asList(a));
        // Replacing a page discards all its earlier items; page2's entry is untouched.
        DownloadRegistry.replaceItems(tabclass, "page1", Arrays.asList(aAgain));
        assertEquals(Arrays.asList(aAgain), itemsOf("page1"));
        assertEquals("360p", itemsOf("page1").get(0).quality);
        assertEquals("other pages keep theirs", Arrays.asList(a), itemsOf("page2"));
    }

    @Test
    public void hlsProgressiveUrisAndPlaylistVariantsAreStoredForThePage() throws Exception {
        // master playlist with progressive files: one item per new NAME quality
        String page = openPage("/watch/a.html");
        // The third variant repeats NAME 720, so only two items are expected; each quality is NAME
        // plus "p".
        server.enqueue(new MockResponse().setBody("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=9,RESOLUTION=1920x1080,NAME=\"1080\",PROGRESSIVE-URI=\"" + base + "/p/1080.mp4\"\n"
                + "1080/i.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=5,RESOLUTION=1280x720,NAME=\"720\",PROGRESSIVE-URI=\"" + base + "/p/720.mp4\"\n"
                + "720/i.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=4,RESOLUTION=1280x720,NAME=\"720\",PROGRESSIVE-URI=\"" + base + "/p/720b.mp4\"\n"
                + "720b/i.m3u8\n"));
        // The result is stored under the tab's current url, which is page.
        new StreamUrlResolver().resolve(tabclass, base + "/hls/manifest.m3u8", new ActivityResolveCallback(tabclass));
        assertEquals(Arrays.asList(base + "/p/1080.mp4|1080p", base + "/p/720.mp4|720p"), urls(waitForItems(page, 2)));
        assertEquals(R.drawable.ic_se_download, iconRes());
        // Confirms the resolver fetched the manifest url it was given.
        assertEquals("/hls/manifest.m3u8", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        // another video's manifest with the same qualities replaces them with its own files
        server.enqueue(new MockResponse().setBody("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=9,RESOLUTION=1920x1080,NAME=\"1080\",PROGRESSIVE-URI=\"" + base + "/q/1080.mp4\"\n"
                + "1080/i.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=5,RESOLUTION=1280x720,NAME=\"720\",PROGRESSIVE-URI=\"" + base + "/q/720.mp4\"\n"
                + "720/i.m3u8\n"));
        new StreamUrlResolver().resolve(tabclass, base + "/hls/other.m3u8", new ActivityResolveCallback(tabclass));
        server.takeRequest(5, TimeUnit.SECONDS);
        // contains matches on url alone, so the page and null quality given here do not matter.
        BrowserTabsTest.idleUntil(500, () -> itemsOf(page).contains(new MediaItem(base + "/q/720.mp4", page, null)));
        assertEquals(Arrays.asList(base + "/q/1080.mp4|1080p", base + "/q/720.mp4|720p"), urls(itemsOf(page)));

        // a playlist without RESOLUTION leaves the page's items as they were
        server.enqueue(new MockResponse().setBody("#EXTM3U\n#EXTINF:4,\nseg0.ts\n"));
        new StreamUrlResolver().resolve(tabclass, base + "/hls/manifest2.m3u8", new ActivityResolveCallback(tabclass));
        server.takeRequest(5, TimeUnit.SECONDS);
        // An always-false condition just idles 20 rounds, giving the resolver time to store
        // anything, since an absence cannot be polled for.
        BrowserTabsTest.idleUntil(20, () -> false);
        assertEquals(2, itemsOf(page).size());

        // a plain playlist: each uri line is a variant labelled by the RESOLUTION before it,
        // replacing what the page had
        String page2 = openPage("/watch/b.html");
        // An old item is seeded to show that the parser replaces the page's items rather than
        // adding to them.
        DownloadRegistry.replaceItems(tabclass, page2, Arrays.asList(new MediaItem(base + "/old.mp4", page2, null)));
        server.enqueue(new MockResponse().setBody("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2,RESOLUTION=640x360\n"
                + "/vid/360/a.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1\n"
                + "low/b.m3u8\n"));
        // /vid/360/a.m3u8 resolves against the host and low/b.m3u8 against the playlist's
        // directory, giving base/vid/360/a.m3u8 and base/low/b.m3u8; the quality is the RESOLUTION
        // text as written, empty for the variant without one.
        new MediaDownloadResolver().resolve(tabclass, base + "/list.m3u8", new ActivityResolveCallback(tabclass));
        BrowserTabsTest.idleUntil(500, () -> iconRes() == R.drawable.ic_se_download);
        assertEquals("variant uris resolve against the playlist's url",
                Arrays.asList(base + "/vid/360/a.m3u8|640x360", base + "/low/b.m3u8|"), urls(itemsOf(page2)));
    }

    @Test
    public void configProgressiveFilesReplaceThePageItems_failedRequestStoresNothing() throws Exception {
        // The resolver requests this url plus /config, as the path assertion below shows.
        String page = base + "/video/42";
        DownloadRegistry.replaceItems(tabclass, page, Arrays.asList(new MediaItem(base + "/old.mp4", page, null)));
        // The entry without a quality is expected to be skipped, leaving 540p and 1080p in reply
        // order in place of the old item.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(
                "{\"request\":{\"files\":{\"progressive\":["
                        + "{\"url\":\"" + base + "/f/540.mp4\",\"quality\":\"540p\"},"
                        + "{\"url\":\"" + base + "/f/nolabel.mp4\"},"
                        + "{\"url\":\"" + base + "/f/1080.mp4\",\"quality\":\"1080p\"}]}}}"));
        new ConfigFetchResolver().resolve(tabclass, page, new ActivityResolveCallback(tabclass));
        assertEquals(Arrays.asList(base + "/f/540.mp4|540p", base + "/f/1080.mp4|1080p"), urls(waitForItems(page, 2)));
        assertEquals("/video/42/config", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals(R.drawable.ic_se_download, iconRes());

        String other = base + "/video/43";
        TabFragment.tabFragment.img_download.setImageResource(R.drawable.ic_download);
        // A 404 stores nothing for the new page, leaves the plain icon, and keeps the first page's
        // two items.
        server.enqueue(new MockResponse().setResponseCode(404));
        new ConfigFetchResolver().resolve(tabclass, other, new ActivityResolveCallback(tabclass));
        assertEquals("/video/43/config", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        BrowserTabsTest.idleUntil(50, () -> false);
        assertNull(itemsOf(other));
        assertEquals(R.drawable.ic_download, iconRes());
        assertEquals(2, itemsOf(page).size());

        // a reply without the progressive files stores nothing
        String bare = base + "/video/44";
        // The reply has no files object, so nothing is stored and the icon stays plain.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"request\":{}}"));
        new ConfigFetchResolver().resolve(tabclass, bare, new ActivityResolveCallback(tabclass));
        assertEquals("/video/44/config", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        BrowserTabsTest.idleUntil(50, () -> false);
        assertNull(itemsOf(bare));
        assertEquals(R.drawable.ic_download, iconRes());
    }

    @Test
    public void videoInfoOfAPlaylistUrlWithoutQueryMapsItsStreams() throws Exception {
        // the info path goes in at character 27, where a video site's host ends
        String host = base + "/";
        while (host.length() < 27) host += "v";
        server.enqueue(new MockResponse().setBody("{\"title\":\"T\",\"stream_h264_hd_url\":\"" + base + "/hd.mp4\"}"));
        HashMap<String, String> found = new HashMap<>();
        new MediaInfoFetchTask(host + "video/playlist/x1", true, new MediaInfoFetchTask.MediaInfoCallback() {
            @Override
            public void onSuccess(HashMap<String, String> videoUrls, String title) {
                found.putAll(videoUrls);
            }

            @Override
            public void onFailure() {
            }
        }).execute();
        BrowserTabsTest.idleUntil(500, () -> !found.isEmpty());
        // Only stream_h264_hd_url is present, and it is mapped to the 720p key; the title is
        // passed separately, not into the map.
        assertEquals(Collections.singletonMap("720p", base + "/hd.mp4"), found);
        // Any query string the task adds is cut off, so only the path with the inserted /json is
        // compared.
        assertEquals(host.substring(base.length()) + "/json/video/playlist/x1",
                server.takeRequest(5, TimeUnit.SECONDS).getPath().split("\\?")[0]);
    }
}
