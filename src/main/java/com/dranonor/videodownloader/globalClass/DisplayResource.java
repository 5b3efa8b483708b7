/*
 * Holds one sized image variant that Gson fills from JSON: the src URL with its configured width
 * and height. The values sit in public fields and are also reachable through getters and setters,
 * and the class is Serializable so it can go through Java serialization.
 */
package com.dranonor.videodownloader.globalClass;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DisplayResource implements Serializable {

    @SerializedName("config_height")
    public int config_height;
    @SerializedName("config_width")
    public int config_width;
    @SerializedName("src")
    public String src;

    public int getConfig_height() {
        return this.config_height;
    }

    public int getConfig_width() {
        return this.config_width;
    }

    public String getSrc() {
        return this.src;
    }

    public void setConfig_height(int config_height) {
        this.config_height = config_height;
    }

    public void setConfig_width(int config_width) {
        this.config_width = config_width;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
