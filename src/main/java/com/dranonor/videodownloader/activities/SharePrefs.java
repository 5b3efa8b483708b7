/*
 * Wraps the private preferences file "share_prefs" so callers can read the stored user id and
 * session id strings by the key constants through getString.
 */
package com.dranonor.videodownloader.activities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved Instagram login values sent as the cookie of the link lookup.
 */
public class SharePrefs {

    public static final String USERID = "userid";
    public static final String SESSIONID = "sessionid";

    public final SharedPreferences preferences;

    public SharePrefs(Context context) {
        preferences = context.getSharedPreferences("share_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on every call rather than caching one, and every wrapper reads the same
     * named file.
     */
    public static SharePrefs getInstance(Context context) {
        return new SharePrefs(context);
    }

    public String getString(String key) {
        // A key that was never stored reads as an empty string, not null.
        return preferences.getString(key, "");
    }
}
