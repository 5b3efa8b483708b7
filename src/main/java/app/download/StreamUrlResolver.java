package app.download;

import com.dranonor.videodownloader.activities.Main_tabclass;

public class StreamUrlResolver extends VideoResolver {

    /**
     * Requests the given url and hands the response to a HlsVariantParser.
     */
    @Override
    public void resolve(Main_tabclass activity, String url, ResolveCallback callback) {
        activity.getCurrentUrl();

        // The parser is keyed by the page url of the current tab, not by the stream url being
        // requested.
        k.g.a.k.b.b request = new k.g.a.k.a<>(url);
        request.v = activity;
        request.a(new HlsVariantParser(activity.getCurrentUrl(), activity, callback));
    }
}
