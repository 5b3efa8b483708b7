package ads.key;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import s.j0.m_2;

public interface AdsKeyApi {

    /**
     * Posts to a path relative to whatever base URL the client was built with.
     */
    @m_2("get.php")
    s.d<ResponseBody> fetchAdsKey(@s.j0.a RequestBody request);

}
