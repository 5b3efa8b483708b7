package search.api;

import com.dranonor.videodownloader.models.GoogleSearchModel;
import com.dranonor.videodownloader.models.SearchPoint;

import s.d;
import s.j0.f;
import s.j0.r_2;

public interface SearchApi {

    /**
     * Path has no leading slash, so it resolves under the base URL's own path; the customsearch
     * path below resolves from the host root.
     */
    @f("search-point-api")
    d<SearchPoint> searchPoint(@r_2("search_keyword") String keyword, @r_2("ip_address") String ipAddress, @r_2("user_id") int userId);

    @f("/customsearch/v1")
    d<GoogleSearchModel> searchGoogle(@r_2("key") String apiKey,
                                      @r_2("cx") String searchEngine,
                                      @r_2("q") String queryString,
                                      @r_2("start") int start);
}
