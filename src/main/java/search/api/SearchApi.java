/*
 * Declares two GET calls. One sends a search keyword, an IP address and a user id to
 * search-point-api, relative to the base URL. The other queries /customsearch/v1 with an API key,
 * an engine id, a query and a start index.
 */
package search.api;

import com.dranonor.videodownloader.models.GoogleSearchModel;
import com.dranonor.videodownloader.models.SearchPoint;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {

    @GET("search-point-api")
    Call<SearchPoint> searchPoint(@Query("search_keyword") String keyword, @Query("ip_address") String ipAddress, @Query("user_id") int userId);

    /**
     * The leading slash makes this path resolve from the host root, ignoring any path in the base
     * URL.
     */
    @GET("/customsearch/v1")
    Call<GoogleSearchModel> searchGoogle(@Query("key") String apiKey,
                                      @Query("cx") String searchEngine,
                                      @Query("q") String queryString,
                                      @Query("start") int start);
}
