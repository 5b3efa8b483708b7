package app.download;

import android.webkit.MimeTypeMap;

import com.dranonor.videodownloader.activities.Main_tabclass;
import com.lzy.okgo.request.GetRequest;

public class MediaDownloadResolver extends VideoResolver {

    @Override
    public void resolve(Main_tabclass activity, String url, ResolveCallback callback) {
        // Items are stored under the tab's current page url, not the media url.
        String base_url = activity.getCurrentUrl();
        MimeTypeMap.getFileExtensionFromUrl(url);
        // HLS playlists are fetched and split into variants; any other url is registered directly
        // as one item.
        if(MimeTypeMap.getFileExtensionFromUrl(url).equals("m3u8")){
            GetRequest<String> request = new GetRequest<>(url);
            request.tag(activity);
            request.execute(new PlaylistParseTask(base_url, activity, callback));
        }
        else {
            DownloadRegistry.addItem(activity, base_url, new MediaItem(url, base_url, null));
            Main_tabclass.download_enable();

            ((ActivityResolveCallback)callback).activity.onMediaResolved(activity, base_url, true);
        }
    }
}
