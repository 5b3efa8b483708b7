package com.dranonor.videodownloader.globalClass;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped reply of the tweet lookup: the videos it lists.
 */
public class TwitterResponse implements Serializable {

    /**
     * Null, not an empty list, when the reply has no "videos" field.
     */
    @SerializedName("videos")
    public List<TwitterResponseModel> videos;

    public List<TwitterResponseModel> getVideos() {
        return this.videos;
    }
}
