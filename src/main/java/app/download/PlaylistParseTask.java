package app.download;

import app.download.VideoResolver.ResolveCallback;

import com.dranonor.videodownloader.activities.Main_tabclass;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

/**
 * Parses an HLS master playlist and stores one item per variant under the page url.
 */
public class PlaylistParseTask extends StringCallback {
    public final String url;
    public final Main_tabclass activity;
    public final ResolveCallback callback;

    public PlaylistParseTask(String url, Main_tabclass activity, ResolveCallback callback) {
        this.url = url;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Response<String> response) {
        try {
            ArrayList<MediaItem> list = new ArrayList<>();
            String str = "";
            for (String str2 : response.body().split("\n")) {
                String trim = str2.trim();
                // A RESOLUTION line carries the label for the next uri line; its value after the
                // last equals sign is kept.
                if (trim.contains("RESOLUTION")) {
                    String[] split = trim.split(",");
                    for (String str3 : split) {
                        if (str3.contains("RESOLUTION")) {
                            str = str3.substring(str3.lastIndexOf("=") + 1);
                            break;
                        }
                    }
                } else if (!trim.isEmpty() && !trim.startsWith("#EXT")) {
                    // The uri is resolved against the playlist's own url.
                    list.add(new MediaItem(response.getRawCall().request().url().resolve(trim).toString(), this.url, str));
                    // The label is reset so a variant without its own RESOLUTION line gets an
                    // empty label.
                    str = "";
                }
            }

            // This replaces every item stored for the page, not just appends.
            DownloadRegistry.replaceItems(this.activity, this.url, list);
            if(callback != null)
                ((ActivityResolveCallback)callback).activity.onMediaResolved(activity, this.url, true);

        } catch(
                Exception e) {
            e.printStackTrace();
        }
    }
}
