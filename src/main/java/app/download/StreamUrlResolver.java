package app.download;

import com.dranonor.videodownloader.activities.Main_tabclass;
import com.lzy.okgo.request.GetRequest;

public class StreamUrlResolver extends VideoResolver {

    /**
     * Requests the given url and hands the response to a HlsVariantParser.
     */
    @Override
    public void resolve(Main_tabclass activity, String url, ResolveCallback callback) {
        activity.getCurrentUrl();

        // The parser is keyed by the page url of the current tab, not by the stream url being
        // requested.
        GetRequest<String> request = new GetRequest<>(url);
        request.tag(activity);
        request.execute(new HlsVariantParser(activity.getCurrentUrl(), activity, callback));
    }
}
