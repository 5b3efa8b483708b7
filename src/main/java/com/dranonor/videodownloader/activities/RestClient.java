package com.dranonor.videodownloader.activities;

import android.app.Activity;

import java.net.SocketTimeoutException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import k.e.e.j_2;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import p.b.a;

import retrofit2.converter.gson.GsonConverterFactory;

import s.d0;
import s.i0.a.h;

/**
 * Holds one shared HTTP setup; getInstance only records the calling activity.
 */
public class RestClient {

    public static Activity mActivity;
    public static d0 retrofit;
    /**
     * Created eagerly, so the client and the Retrofit instance are built on class load.
     */
    public static final RestClient restClient = new RestClient();

    public RestClient() {

        a httpLoggingInterceptor = new a();
        httpLoggingInterceptor.b_3 = a.a_2.BODY;

        // Two-minute timeouts apply to connect, read and write.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(2, TimeUnit.MINUTES)
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .addInterceptor(chain -> {
                    Response response = null;
                    try {
                        response = chain.proceed(chain.request());
                        // Only 200 responses are re-serialized through JSONObject. A body that is
                        // not a JSON object keeps the failed-read state and is passed on.
                        if (response.code() == 200) {
                            // Re-serialize successful bodies through JSONObject before passing them on
                            try {
                                String jsonStr1 = response.body().string();
                                jsonStr1 = new JSONObject(jsonStr1).toString();
                                printMsg("" + jsonStr1);
                                // The body was consumed by string(), so a new one is built from
                                // the reformatted text.
                                ResponseBody body1 = ResponseBody.create(response.body().contentType(), jsonStr1);
                                response = response.newBuilder().body(body1).build();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        // On a socket timeout the interceptor returns null instead of a response.
                        e.printStackTrace();
                    }
                    return response;
                }).addInterceptor(httpLoggingInterceptor)
                .build();
        // The shared Retrofit instance is built only once.
        if (retrofit == null) {
            d0.b builder1 = new d0.b();
            // Relative paths in Api_sorce resolve against this base URL.
            builder1.b("https://www.instagram.com/");
            builder1.a(GsonConverterFactory.create(new j_2()));
            builder1.e.add(Objects.requireNonNull(new h(null, false), "factory == null"));
            builder1.d(okHttpClient);
            retrofit = builder1.c();
        }
    }

    public static RestClient getInstance(Activity activity) {
        mActivity = activity;
        return restClient;
    }

    private void printMsg(String strMsg) {
        int maxLogSize = 4050;
        // Splits the text into 4050-character chunks. For 8100 chars, i runs 0 to 2, and the last
        // chunk is empty.
        for (int i = 0; i <= strMsg.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > strMsg.length() ? strMsg.length() : end;
            strMsg.substring(start, end);
        }

    }

    public Api_sorce getService() {
        return retrofit.b(Api_sorce.class);
    }
}
