package app.download;

import com.dranonor.videodownloader.activities.Main_tabclass;

/**
 * Carries the activity that receives onMediaResolved; resolvers cast their callback to this type.
 */
public final class ActivityResolveCallback implements VideoResolver.ResolveCallback {
    public final Main_tabclass activity;

    public ActivityResolveCallback(Main_tabclass main_tabclass) {
        this.activity = main_tabclass;
    }
}
