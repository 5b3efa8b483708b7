/*
 * Keeps one Retrofit instance for the last base URL requested. It rebuilds it, with a Gson
 * converter and an OkHttp client without a response cache, whenever a different base URL is asked
 * for.
 */
package search.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static Retrofit retrofit;

    public static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();


    public static Retrofit getRetrofit(String baseUrl) {

        // Rebuild only when there is no client yet or the base URL changed
        if (retrofit == null || !retrofit.baseUrl().url().toString().equals(baseUrl)) {
            // The comparison uses the URL as Retrofit stored it, so a string written differently,
            // such as without a trailing slash, is rebuilt on every call. The shared builder is
            // reused and set to no cache on each rebuild.
            retrofit = new Retrofit.Builder().client(clientBuilder.cache(null).build()).baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
