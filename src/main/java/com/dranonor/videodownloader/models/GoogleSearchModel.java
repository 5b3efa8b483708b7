package com.dranonor.videodownloader.models;

import java.util.List;

/**
 * A page of search results.
 */
public class GoogleSearchModel {
    /**
     * Null when the reply has no "items" field.
     */
    public List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
