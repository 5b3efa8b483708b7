/*
 * Gson model for a JSON object whose only field, node, wraps one Node.
 */
package com.dranonor.videodownloader.globalClass;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Edge implements Serializable {

    @SerializedName("node")
    public Node node;

    public Node getNode() {
        return this.node;
    }

    public void setNode(Node node) {
        this.node = node;
    }
}
