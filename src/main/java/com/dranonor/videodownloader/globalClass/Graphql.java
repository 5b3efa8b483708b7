/*
 * Gson model for a JSON object holding shortcode_media, mapped to ShortcodeMedia by its
 * SerializedName key and exposed through a getter and setter.
 */
package com.dranonor.videodownloader.globalClass;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Graphql implements Serializable {

    @SerializedName("shortcode_media")
    public ShortcodeMedia shortcode_media;

    public ShortcodeMedia getShortcode_media() {
        return this.shortcode_media;
    }

    public void setShortcode_media(ShortcodeMedia shortcodeMedia) {
        this.shortcode_media = shortcodeMedia;
    }
}
