/*
 * Opens the app-private preferences file named by PREF_KEY when constructed and keeps both it and
 * the context; PREF_RATING is a key name for that store.
 */
package com.dranonor.videodownloader.activities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    public Context context;
    public SharedPreferences preferences;
    public String PREF_KEY = "pre_key";
    public String PREF_RATING = "rating";

    public SharedPref(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    }


}
