package com.dranonor.videodownloader.activities;

import android.app.Activity;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    /**
     * Replaced on every getInstance call; not read in this class.
     */
    public static Activity mActivity;
    public static Retrofit retrofit;
    public static final RestClient restClient = new RestClient();

    public RestClient() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(2, TimeUnit.MINUTES)
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .addInterceptor(chain -> {
                    // This interceptor is added before the logging one, so it runs outside it: the
                    // logger sees the body as the server sent it, before it is re-serialized here.
                    Response response = null;
                    try {
                        response = chain.proceed(chain.request());
                        if (response.code() == 200) {
                            // Re-serialize successful bodies through JSONObject before passing them on
                            try {
                                // string() consumes the body, so a new ResponseBody with the same
                                // content type is built and swapped in. If the body is not a JSON
                                // object, the exception is printed and the response object from
                                // the chain is returned.
                                String json = response.body().string();
                                json = new JSONObject(json).toString();
                                printMsg(json);
                                ResponseBody body = ResponseBody.create(response.body().contentType(), json);
                                response = response.newBuilder().body(body).build();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        // A socket timeout goes on to the caller as the timeout it is.
                        e.printStackTrace();
                        throw e;
                    }
                    return response;
                }).addInterceptor(httpLoggingInterceptor)
                .build();
        // retrofit is static and restClient is created once at class load, so later constructions
        // reuse the first Retrofit and the OkHttp client built with it.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://www.instagram.com/");
            builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.client(okHttpClient);
            retrofit = builder.build();
        }
    }

    public static RestClient getInstance(Activity activity) {
        mActivity = activity;
        return restClient;
    }

    /**
     * Walks the message in 4050-character slices: for 9000 characters, i runs 0 to 2, giving
     * 0–4050, 4050–8100 and 8100–9000. An exact multiple adds an empty last slice. The slices are
     * neither kept nor logged.
     */
    private void printMsg(String message) {
        int maxLogSize = 4050;
        for (int i = 0; i <= message.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > message.length() ? message.length() : end;
            message.substring(start, end);
        }

    }

    /**
     * Each call asks Retrofit for a new Api_sorce proxy over the shared instance.
     */
    public Api_sorce getService() {
        return retrofit.create(Api_sorce.class);
    }
}
