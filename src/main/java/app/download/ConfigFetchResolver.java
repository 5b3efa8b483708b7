package app.download;

import com.dranonor.videodownloader.activities.Main_tabclass;

import androidx.collection.SimpleArrayMap;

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
    public void resolve(Main_tabclass activity, String url, ResolveCallback callback) {

        // Requests JSON from the url with a config suffix and stores each progressive file as an
        // item under that url.
        RequestQueue requestQueue = Volley.newRequestQueue(Main_tabclass.tabFragment.getActivity());
        String string = url + "/config";
        final ArrayList<MediaItem> mediaItemsFinal = new ArrayList<>();

        String callbackMessage = "...........c3507a............." + callback;
        String queueMessage = "...........newRequestQueue............." + requestQueue;
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, string, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject object = (JSONObject) response;
                JSONArray jSONArray= null;
                try {
                    jSONArray = object.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                    String arrayMessage = "..........jSONArray.......11............." + jSONArray;
                } catch (JSONException e) {
                    e.getMessage();
                    e.printStackTrace();
                    // Without the progressive files there is nothing to store.
                    return;
                }
                for (int i = 0; i < jSONArray.length(); i++) {
                    try {
                        // When an element fails to parse, object keeps the previous value, so a
                        // duplicate item can be added.
                        object = jSONArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        object.getString("url");
                        object.getString("quality");
                    } catch (JSONException e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                    try {
                        // Items without url or quality are skipped by this catch.
                        mediaItemsFinal.add(new MediaItem(object.getString("url"), url, object.getString("quality")));
                        int i1 = mediaItemsFinal.size();
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                int i1 = mediaItemsFinal.size();
                Main_tabclass.download_enable();
                // clear the items stored for this page before storing the new ones
                synchronized (DownloadRegistry.lock) {
                    SimpleArrayMap pageSets = DownloadRegistry.activeDownloads.get(activity);
                    if (pageSets != null) {
                        LinkedHashSet set = (LinkedHashSet) pageSets.get(url);
                        if (set != null) {
                            set.clear();
                        }
                        // This removes by the set as key, so the entry for the url itself stays in
                        // the map.
                        pageSets.remove(set);
                    }
                }
                mediaItemsFinal.size();
                // Runs after the clear, so the stored set ends up holding only this response's
                // items.
                DownloadRegistry.replaceItems(activity, url, mediaItemsFinal);

                if (callback != null) {
                    ((ActivityResolveCallback)callback).activity.onMediaResolved(activity, url, true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are dropped, so the callback never fires on a failed request.
                error.getMessage();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

}
