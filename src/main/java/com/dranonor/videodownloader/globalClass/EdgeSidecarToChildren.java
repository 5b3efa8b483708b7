/*
 * Gson fills edges from the album's JSON array "edges"; the list stays null when that key is
 * absent.
 */
package com.dranonor.videodownloader.globalClass;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped album children, one Edge per item.
 */
public class EdgeSidecarToChildren implements Serializable {

    @SerializedName("edges")
    public List<Edge> edges;

    public List<Edge> getEdges() {
        return this.edges;
    }
}
