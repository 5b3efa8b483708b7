/*
 * Declares two Retrofit calls, each given its full url: a GET that sends a Cookie header and
 * returns a JSON object, and a form-encoded POST that sends an "id" field and returns a
 * TwitterResponse.
 */
package com.dranonor.videodownloader.activities;

import com.dranonor.videodownloader.globalClass.TwitterResponse;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit calls made through RestClient; both take the full url.
 */
public interface Api_sorce {

    @GET
    Observable<JsonObject> callResult(@Url String url, @Header("Cookie") String cookie);

    @FormUrlEncoded
    @POST
    Observable<TwitterResponse> callTwitterApi(@Url String url, @Field("id") String tweetId);
}
