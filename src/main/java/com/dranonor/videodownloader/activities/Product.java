/*
 * Plain holder of ad unit keys and a url string, with a getter and a setter for each field.
 */
package com.dranonor.videodownloader.activities;

public class Product {

    /**
     * Fields are public, so callers can set them directly as well as through the setters.
     */
    public String app_open_ads;
    public String benner;
    public String inter;
    public String native_key;
    public String fb_banner;
    public String fb_interstitial;
    public String fb_native;
    public String fb_native_banner;

    public String fb_medium_rectangle;

    public String url;


    /**
     * getTitle and setTitle read and write url; there is no separate title field.
     */
    public String getTitle() {
        return url;
    }

    public void setTitle(String url) {
        this.url = url;
    }

    public String getapp_open_ads() {
        return app_open_ads;
    }

    public void setapp_open_ads(String app_open_ads) {
        this.app_open_ads = app_open_ads;
    }

    /**
     * getbanner reads benner, and its setter is spelled setbannerr.
     */
    public String getbanner() {
        return benner;
    }

    public void setbannerr(String benner) {
        this.benner = benner;
    }

    public String getinter() {
        return inter;
    }

    public void setinter(String inter) {
        this.inter = inter;
    }

    public String getnative_key() {
        return native_key;
    }

    public void setnative_key(String native_key) {
        this.native_key = native_key;
    }

    /**
     * The fb_ getters start with getappfb_ while their setters start with setapp_fb_, and
     * getfb_medium_rectangle pairs with setapp_fb_medium_rectangle.
     */
    public String getappfb_banner() {
        return fb_banner;
    }

    public void setapp_fb_banner(String fb_banner) {
        this.fb_banner = fb_banner;
    }

    public String getappfb_interstitial() {
        return fb_interstitial;
    }

    public void setapp_fb_interstitial(String fb_interstitial) {
        this.fb_interstitial = fb_interstitial;
    }

    public String getappfb_native() {
        return fb_native;
    }

    public void setapp_fb_native(String fb_native) {
        this.fb_native = fb_native;
    }

    public String getappfb_native_banner() {
        return fb_native_banner;
    }

    public void setapp_fb_native_banner(String fb_native_banner) {
        this.fb_native_banner = fb_native_banner;
    }

    public String getfb_medium_rectangle() {
        return fb_medium_rectangle;
    }

    public void setapp_fb_medium_rectangle(String fb_medium_rectangle) {
        this.fb_medium_rectangle = fb_medium_rectangle;
    }

}
