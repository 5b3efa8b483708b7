/*
 * Resolves media for a page by requesting its config JSON with Volley and turning each progressive
 * file entry into a MediaItem that carries its url and quality label. When the response arrives,
 * it enables downloading, empties the set stored for this tab and page under the registry lock,
 * stores the new items, and notifies the tab carried by the callback. Request failures and a
 * missing progressive array end the work without storing anything or calling back.
 */
package app.download;

import com.dranonor.videodownloader.activities.Main_tabclass;

import androidx.collection.SimpleArrayMap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetchResolver extends VideoResolver {

    @Override
    public void resolve(Main_tabclass tabclass, String url, ResolveCallback callback) {

        // A new request queue is built on each call, using the activity of the static tab
        // fragment.
        RequestQueue requestQueue = Volley.newRequestQueue(Main_tabclass.tabFragment.getActivity());
        // The config endpoint is the given url with /config appended.
        String configUrl = url + "/config";
        final ArrayList<MediaItem> mediaItems = new ArrayList<>();

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, configUrl, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject object = (JSONObject) response;
                JSONArray progressiveFiles= null;
                try {
                    // Expected shape is request.files.progressive, an array of objects; if any
                    // level is missing, the handler returns before anything is stored.
                    progressiveFiles = object.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Without the progressive files there is nothing to store.
                    return;
                }
                for (int i = 0; i < progressiveFiles.length(); i++) {
                    try {
                        object = progressiveFiles.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        object.getString("url");
                        object.getString("quality");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // An entry without url or quality is logged and skipped; the given url is
                        // passed as the item's page url.
                        mediaItems.add(new MediaItem(object.getString("url"), url, object.getString("quality")));
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                // Download is enabled even when no entry could be parsed.
                Main_tabclass.download_enable();
                // clear the items stored for this page before storing the new ones
                synchronized (DownloadRegistry.lock) {
                    // Held across the lookup and the clear, using the same lock the registry
                    // methods take.
                    SimpleArrayMap pageSets = DownloadRegistry.itemsByTab.get(tabclass);
                    if (pageSets != null) {
                        LinkedHashSet set = (LinkedHashSet) pageSets.get(url);
                        if (set != null) {
                            set.clear();
                        }
                        pageSets.remove(set);
                    }
                }
                // replaceItems creates the page set if none exists and otherwise overwrites it
                // with the parsed list.
                DownloadRegistry.replaceItems(tabclass, url, mediaItems);

                // A non-null callback must be an ActivityResolveCallback; the page url passed back
                // is the url given to resolve.
                if (callback != null) {
                    ((ActivityResolveCallback)callback).tabclass.onMediaResolved(tabclass, url, true);
                }

            }
        }, new Response.ErrorListener() {
            // Volley errors are dropped, so the callback is not called on failure.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

}
