package app.download;

import com.dranonor.videodownloader.activities.Main_tabclass;

/**
 * Carries the decorator that receives onMediaResolved; resolvers cast their callback to this type.
 */
public final class ActivityResolveCallback implements VideoResolver.ResolveCallback {
    public final Main_tabclass tabclass;

    public ActivityResolveCallback(Main_tabclass tabclass) {
        this.tabclass = tabclass;
    }
}
