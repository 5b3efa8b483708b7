/*
 * Immutable pair of a bookmark's display name and url, both set once in the constructor and only
 * read afterwards.
 */
package com.dranonor.videodownloader.models;

/**
 * One saved bookmark: its title and url.
 */
public class Bookmark_modal {
    private final String name;
    private final String url;

    public Bookmark_modal(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
