/*
 * Public fields hold one search result's title, link and short snippet, read back through the
 * getters.
 */
package com.dranonor.videodownloader.models;

/**
 * One search result.
 */
public class Item {
    public String title;
    public String link;
    public String snippet;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getSnippet() {
        return snippet;
    }
}
