package app.download;

import com.dranonor.videodownloader.activities.Main_tabclass;

/**
 * Resolves a title to media for the given activity and reports through the callback.
 */
public abstract class VideoResolver {
    public abstract void resolve(Main_tabclass activity, String title, ResolveCallback resolveCallback);

    public interface ResolveCallback {
        
    }
}
