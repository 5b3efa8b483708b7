/*
 * Gson fills these fields from a post's JSON by the names in the annotations. A field whose key is
 * missing keeps its default: null for the objects and lists, and false for is_video.
 */
package com.dranonor.videodownloader.globalClass;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped post; an album carries its items under "edge_sidecar_to_children", a single post
 * its own media.
 */
public class ShortcodeMedia implements Serializable {

    @SerializedName("display_resources")
    public List<DisplayResource> display_resources;

    /**
     * Stays null when the reply has no album children, so callers must check it before reading
     * edges.
     */
    @SerializedName("edge_sidecar_to_children")
    public EdgeSidecarToChildren edge_sidecar_to_children;

    @SerializedName("is_video")
    public boolean is_video;

    @SerializedName("video_url")
    public String video_url;

    public List<DisplayResource> getDisplay_resources() {
        return this.display_resources;
    }

    public EdgeSidecarToChildren getEdge_sidecar_to_children() {
        return this.edge_sidecar_to_children;
    }

    public boolean isIs_video() {
        return this.is_video;
    }

    public String getVideo_url() {
        return this.video_url;
    }
}
