/*
 * Routes a media url found on the tab's current page. HLS playlists (.m3u8) are fetched with OkGo
 * and parsed by PlaylistParseTask. Any other url becomes a single registry item right away, after
 * which downloading is enabled and the callback's tab is notified.
 */
package app.download;

import android.webkit.MimeTypeMap;

import com.dranonor.videodownloader.activities.Main_tabclass;
import com.lzy.okgo.request.GetRequest;

public class MediaDownloadResolver extends VideoResolver {

    @Override
    public void resolve(Main_tabclass tabclass, String url, ResolveCallback callback) {
        String pageUrl = tabclass.getCurrentUrl();
        // The extension is read from the url path, so a query string does not hide .m3u8.
        if(MimeTypeMap.getFileExtensionFromUrl(url).equals("m3u8")){
            GetRequest<String> request = new GetRequest<>(url);
            request.tag(tabclass);
            request.execute(new PlaylistParseTask(pageUrl, tabclass, callback));
        }
        else {
            DownloadRegistry.addItem(tabclass, pageUrl, new MediaItem(url, pageUrl, null));
            // On this path the callback must be non-null and an ActivityResolveCallback.
            Main_tabclass.download_enable();

            ((ActivityResolveCallback)callback).tabclass.onMediaResolved(tabclass, pageUrl, true);
        }
    }
}
