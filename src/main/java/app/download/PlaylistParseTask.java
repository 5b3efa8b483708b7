/*
 * OkGo string callback that reads an HLS master playlist line by line. Each variant uri is paired
 * with the RESOLUTION value from the tag line before it and resolved against the playlist's
 * request url. The resulting items are stored for the tab under the page url given at
 * construction, and the callback's tab is notified.
 */
package app.download;

import app.download.VideoResolver.ResolveCallback;

import com.dranonor.videodownloader.activities.Main_tabclass;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

public class PlaylistParseTask extends StringCallback {
    public final String url;
    public final Main_tabclass tabclass;
    public final ResolveCallback callback;

    public PlaylistParseTask(String url, Main_tabclass tabclass, ResolveCallback callback) {
        this.url = url;
        this.tabclass = tabclass;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Response<String> response) {
        try {
            ArrayList<MediaItem> list = new ArrayList<>();
            String label = "";
            // Lines are split on newline and then trimmed, so lines ending in carriage return plus
            // newline are read the same way.
            for (String line : response.body().split("\n")) {
                String trimmed = line.trim();
                if (trimmed.contains("RESOLUTION")) {
                    String[] fields = trimmed.split(",");
                    for (String field : fields) {
                        if (field.contains("RESOLUTION")) {
                            // Example: #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360
                            // yields the label 640x360.
                            label = field.substring(field.lastIndexOf("=") + 1);
                            break;
                        }
                    }
                } else if (!trimmed.isEmpty() && !trimmed.startsWith("#EXT")) {
                    // The uri is resolved against the playlist's own url.
                    list.add(new MediaItem(response.getRawCall().request().url().resolve(trimmed).toString(), this.url, label));
                    // The label is reset after each uri, so a uri with no RESOLUTION tag before it
                    // gets an empty quality.
                    label = "";
                }
            }

            // Replaces rather than appends, so parsing again overwrites the page's earlier items.
            DownloadRegistry.replaceItems(this.tabclass, this.url, list);
            if(callback != null)
                ((ActivityResolveCallback)callback).tabclass.onMediaResolved(tabclass, this.url, true);

        } catch(
                Exception e) {
            // Any failure, including a null body, is logged and the callback is not called.
            e.printStackTrace();
        }
    }
}
