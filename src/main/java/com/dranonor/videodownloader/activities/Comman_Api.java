package com.dranonor.videodownloader.activities;

import android.app.Activity;

import com.dranonor.videodownloader.globalClass.TwitterResponse;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the link lookups through RestClient off the main thread and hands the reply to the given
 * observer on the main thread, through a fresh subscription each call so one observer serves every
 * lookup.
 */
public class Comman_Api {

    /**
     * Both fields are static, so every call uses the activity from the latest getInstance.
     */
    public static Comman_Api commonClassForAPI;
    public static Activity mActivity;

    public static Comman_Api getInstance(Activity activity) {
        if (commonClassForAPI == null) {
            commonClassForAPI = new Comman_Api();
        }
        // Replaced on every call, even when the instance already exists.
        mActivity = activity;
        return commonClassForAPI;
    }

    /** GETs the url with the cookie header and passes the JSON reply to the observer. */
    public void callResult(DisposableObserver<JsonObject> observer, String url, String cookie) {
        // Network work runs on the io scheduler and results arrive on the main thread; the
        // returned Disposable is not kept, and disposing the observer does not stop a call already
        // started.
        RestClient.getInstance(mActivity).getService().callResult(url, cookie)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer::onNext, observer::onError, observer::onComplete);
    }

    /** Posts the tweet id to the url and passes the listed videos to the observer. */
    public void callTwitterApi(DisposableObserver<TwitterResponse> observer, String url, String tweetId) {
        // Same threading and subscription as callResult.
        RestClient.getInstance(mActivity).getService().callTwitterApi(url, tweetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer::onNext, observer::onError, observer::onComplete);
    }
}
