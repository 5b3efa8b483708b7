package app.download;

import com.dranonor.videodownloader.activities.Main_tabclass;

/**
 * Resolves a url to media for the given tab and reports through the callback.
 */
public abstract class VideoResolver {
    public abstract void resolve(Main_tabclass tabclass, String url, ResolveCallback callback);

    public interface ResolveCallback {
        
    }
}
