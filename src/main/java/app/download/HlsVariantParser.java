/*
 * Turns an HLS master playlist into download choices for one page. Lines are scanned in order:
 * each NAME attribute sets the current quality label, and each PROGRESSIVE-URI pairs its url with
 * that label, with the first url for each label becoming a MediaItem. The list then replaces the
 * page's items in DownloadRegistry and the page is reported resolved. allQualities is cleared for
 * each playlist, while qualityLabels, also static, is not cleared here and keeps growing.
 */
package app.download;

import com.dranonor.videodownloader.activities.Main_tabclass;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Parses an HLS master playlist body and registers one MediaItem per newly seen quality label,
 * then reports the page as resolved.
 */
public class HlsVariantParser extends StringCallback {

    public final String pageUrl;
    public final Main_tabclass tabclass;
    public final VideoResolver.ResolveCallback callback;

    public static ArrayList<String> allQualities = new ArrayList<>();
    public ArrayList<String> urls = new ArrayList<>();
    public static ArrayList<String> qualityLabels = new ArrayList<>();

    public HlsVariantParser(String pageUrl, Main_tabclass tabclass, VideoResolver.ResolveCallback callback) {
        this.pageUrl = pageUrl;
        this.tabclass = tabclass;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Response<String> response) {
        String body = response.body();
        // A body without any RESOLUTION attribute is left alone: nothing is registered and the
        // callback is not called.
        if (!body.contains("RESOLUTION")) {
            return;
        }
        ArrayList<MediaItem> list = new ArrayList<>();
        // A url line uses the label from the latest NAME line, or the empty string if none has
        // come yet.
        String quality = "";
        allQualities.clear();
        for (String line : body.split("\n")) {
            // Takes the text after the last comma, or the whole line when it has no comma.
            // Example: a line ending ,NAME="720",PROGRESSIVE-URI="v720.mp4" gives the url v720.mp4
            // and the quality 720p.
            String lastField = line.substring(line.lastIndexOf(",") + 1);
            String trimmed = line.trim();
            if (trimmed.contains("NAME")) {
                for (String part : trimmed.split(",")) {
                    if (part.contains("NAME")) {
                        // Only digits are kept, so a NAME value without digits yields just "p".
                        quality = part.replaceAll("[^0-9]", "").trim() + "p";
                        break;
                    }
                }
            }
            if (lastField.contains("PROGRESSIVE-URI")) {
                String url = (lastField.replace("PROGRESSIVE-URI=", " ").trim()).replace("\"", "");
                // urls gets every url, including ones whose quality is skipped as already seen.
                urls.add(url);
                // allQualities holds the qualities seen in this playlist.
                if (allQualities.isEmpty()) {
                    allQualities.add(quality);
                    qualityLabels.add(quality);
                    list.add(new MediaItem(url, pageUrl, quality));
                } else {
                    // only add a quality that has not been seen yet
                    boolean found = false;
                    Iterator<String> it = allQualities.iterator();
                    while (it.hasNext()) {
                        if (quality.equals(it.next())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        allQualities.add(quality);
                        qualityLabels.add(quality);
                        list.add(new MediaItem(url, pageUrl, quality));
                    }
                }
                Main_tabclass.download_enable();
            }
        }
        // Runs even when the list is empty, replacing the page's items with nothing.
        DownloadRegistry.replaceItems(tabclass, pageUrl, list);
        if (callback == null) {
            return;
        }
        ((ActivityResolveCallback) callback).tabclass.onVideoResolved(tabclass, pageUrl, true);
    }
}
