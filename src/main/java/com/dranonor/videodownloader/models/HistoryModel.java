/*
 * Mutable holder filled through setters, one field per value of a history row. The bookmark field
 * can be set but has no getter, so nothing in this class reads it back.
 */
package com.dranonor.videodownloader.models;

/**
 * One row of the history table.
 */
public class HistoryModel {
    private int id;
    private String url;
    private String title;
    private int bookmark;
    private String timeStamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * The time stamp is kept as text, exactly as given.
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
