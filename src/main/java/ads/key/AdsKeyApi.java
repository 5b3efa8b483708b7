/*
 * Declares the Retrofit POST to get.php that returns the raw, unparsed response body.
 */
package ads.key;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdsKeyApi {

    @POST("get.php")
    Call<ResponseBody> fetchAdsKey(@Body RequestBody request);

}
