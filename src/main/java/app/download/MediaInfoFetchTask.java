/*
 * Background task that fetches JSON metadata for a video url, maps the available stream url fields
 * to quality labels along with the title, and reports the result through a callback on the main
 * thread. onPreExecute drops urls that do not contain video. doInBackground rewrites the url into
 * a JSON request, fetches it and fills the map. onPostExecute chooses between success and failure.
 */
package app.download;

import android.os.AsyncTask;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MediaInfoFetchTask extends AsyncTask<Void, Void, Void> {


    /**
     * Both methods are called from onPostExecute, so they run on the main thread.
     */
    public interface MediaInfoCallback {


        public void onSuccess(HashMap<String, String> videoUrls, String title);


        public void onFailure();

    }

    public String url = "";
    public String title = "";
    /**
     * When false, onSuccess fires even with no urls found; when true, an empty result turns into
     * onFailure.
     */
    public boolean requireNonEmpty;
    public MediaInfoCallback callback;
    /**
     * Maps a quality label to its stream url; it is filled in the background and handed to the
     * callback afterwards.
     */
    public HashMap<String, String> qualityUrls;

    public MediaInfoFetchTask(String url, boolean requireNonEmpty, MediaInfoCallback callback) {
        this.url = url;
        this.requireNonEmpty = requireNonEmpty;
        this.callback = callback;
        this.qualityUrls = new HashMap<String, String>();
    }

    @Override
    public Void doInBackground(Void... voids) {
        JSONObject json=null;
        // Playlist urls lose their query string first.
        if (url.contains("playlist") && url.contains("?")) {
           // Example: a url containing playlist followed by ?start=1 loses everything from the ?
           // onward.
           url = url.substring(0,url.indexOf("?"));

        }
        StringBuilder newURLStr = new StringBuilder(url);
        // Inserts /json/ at character offset 27. The url must be at least 27 characters long, or
        // insert throws StringIndexOutOfBoundsException out of doInBackground.
        newURLStr.insert(27, "/json/");
        newURLStr.append("?fields=title,stream_h264_sd_url,stream_h264_hq_url,stream_h264_url,stream_h264_hd_url");
        String jsonUrl = new String(newURLStr);
        String jsonString = null;
        HttpResponse response = null;
        try {
            // Any network or read failure is swallowed and leaves jsonString null, so the task
            // ends with an empty map.
            response = new DefaultHttpClient().execute(new HttpGet(jsonUrl));
            jsonString = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {

        }

        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                json = new JSONObject(jsonString);
                // The literal text null counts as absent. The sd stream is stored under the label
                // Download rather than a resolution.
                if (json.has("stream_h264_sd_url") && !json.getString("stream_h264_sd_url").equalsIgnoreCase("null")) {

                    qualityUrls.put("Download",json.getString("stream_h264_sd_url"));

                }
                if (json.has("stream_h264_ld_url") && !json.getString("stream_h264_ld_url").equalsIgnoreCase("null")) {
                    qualityUrls.put("240p",json.getString("stream_h264_ld_url"));
                }
                if (json.has("stream_h264_url") && !json.getString("stream_h264_url").equalsIgnoreCase("null")) {
                    qualityUrls.put("380p",json.getString("stream_h264_url"));
                }
                if (json.has("stream_h264_hq_url") && !json.getString("stream_h264_hq_url").equalsIgnoreCase("null")) {
                    qualityUrls.put("480p",json.getString("stream_h264_hq_url"));
                }

                if (json.has("stream_h264_hd_url") && !json.getString("stream_h264_hd_url").equalsIgnoreCase("null")) {
                    qualityUrls.put("720p",json.getString("stream_h264_hd_url"));
                }
                if (json.has("stream_h264_hd1080_url") && !json.getString("stream_h264_hd1080_url").equalsIgnoreCase("null")) {
                    qualityUrls.put("1080p",json.getString("stream_h264_hd1080_url"));
                }
                // Title is read last, so a missing title throws after the urls are stored; the
                // urls are kept and the title stays empty.
                title = json.getString("title");
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Three cases: not required gives success with whatever was found; required and non-empty
        // gives success; required and empty gives failure.
        if (!requireNonEmpty) {
            callback.onSuccess(qualityUrls, title);
        } else if (null != qualityUrls && qualityUrls.size() > 0) {
            callback.onSuccess(qualityUrls, title);
        } else {
            callback.onFailure();
        }
    }

    @Override
    public void onPreExecute() {
        // A url without video is cancelled before the request. AsyncTask then skips onPostExecute,
        // so neither callback method runs.
        if (!url.contains("video")) {
            cancel(true);
        }
        else {
            qualityUrls.clear();
            super.onPreExecute();
        }

    }


}
