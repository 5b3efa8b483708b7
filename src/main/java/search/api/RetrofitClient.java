package search.api;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;

import s.d0;

public class RetrofitClient {

    public static d0 retrofit;

    public static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();


    /**
     * Keeps one shared client in a static field; callers needing two base URLs in turn rebuild it
     * each time.
     */
    public static d0 getRetrofit(String BASE_URL) {

        // Rebuild only when there is no client yet or the base URL changed
        if (retrofit == null || !retrofit.c_3.url().toString().equals(BASE_URL)) {
            // Caching is switched off on the shared builder before every build.
            retrofit = new d0.b().d(clientBuilder.cache(null).build()).b(BASE_URL)
                    .a(GsonConverterFactory.create()).c();
        }
        return retrofit;
    }
}
