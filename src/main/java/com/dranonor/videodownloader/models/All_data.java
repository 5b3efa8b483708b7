package com.dranonor.videodownloader.models;

/**
 * One saved video or image: its path, file name, thumbnail, duration (ms) and size text. Lists of
 * it travel between screens as Gson JSON in shared preferences.
 */
public class All_data {
    /**
     * The file path that VideoPlayActivity hands to the VideoView.
     */
    private String video;
    private String title;
    private String thumb;
    /**
     * In milliseconds; 0 when never set.
     */
    private long duration;
    private String size;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * There is no setter, so thumb is only filled when Gson reads saved JSON.
     */
    public String getThumb() {
        return thumb;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
