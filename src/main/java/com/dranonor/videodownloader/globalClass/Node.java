/*
 * Gson model for one media item, filled from matching JSON keys: a flag telling video from image,
 * the video URL, the display URL and a list of DisplayResource size variants.
 */
package com.dranonor.videodownloader.globalClass;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Node implements Serializable {

    /**
     * Null, not empty, when the JSON lacks display_resources, so code that iterates it must check
     * first.
     */
    @SerializedName("display_resources")
    public List<DisplayResource> display_resources;

    @SerializedName("display_url")
    public String display_url;

    /**
     * A missing is_video key leaves the primitive default false, and absent URL keys leave their
     * fields null.
     */
    @SerializedName("is_video")
    public boolean is_video;

    @SerializedName("video_url")
    public String video_url;

    public List<DisplayResource> getDisplay_resources() {
        return this.display_resources;
    }

    public String getDisplay_url() {
        return this.display_url;
    }

    public String getVideo_url() {
        return this.video_url;
    }

    public boolean isIs_video() {
        return this.is_video;
    }

    public void setDisplay_resources(List<DisplayResource> display_resources) {
        this.display_resources = display_resources;
    }

    public void setDisplay_url(String display_url) {
        this.display_url = display_url;
    }

    public void setIs_video(boolean is_video) {
        this.is_video = is_video;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
