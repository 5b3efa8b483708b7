package app.download;

import com.dranonor.videodownloader.activities.Main_tabclass;
import com.lzy.okgo.request.GetRequest;

public class StreamUrlResolver extends VideoResolver {

    /**
     * Requests the given url and hands the response to a HlsVariantParser.
     */
    @Override
    public void resolve(Main_tabclass tabclass, String url, ResolveCallback callback) {
        // The parser is keyed by the page url of the current tab, not by the stream url being
        // requested.
        GetRequest<String> request = new GetRequest<>(url);
        request.tag(tabclass);
        request.execute(new HlsVariantParser(tabclass.getCurrentUrl(), tabclass, callback));
    }
}
