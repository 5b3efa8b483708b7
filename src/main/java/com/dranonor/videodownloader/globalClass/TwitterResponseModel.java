package com.dranonor.videodownloader.globalClass;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One video of the tweet lookup reply.
 */
public class TwitterResponseModel implements Serializable {

    /**
     * The video's address as the reply gives it; null if absent.
     */
    @SerializedName("url")
    public String url;

    public String getUrl() {
        return this.url;
    }
}
