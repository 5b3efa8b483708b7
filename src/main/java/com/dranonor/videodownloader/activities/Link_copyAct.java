/*
 * Lets the user paste or type a post link, checks it, and starts a media download for facebook,
 * Instagram or Twitter links. The download button validates the text, then getFacebookData routes
 * by host: facebook pages are fetched in an AsyncTask and scraped for the og:video meta tag,
 * Instagram links go through Comman_Api to instaObserver, and tweet ids go through Comman_Api to
 * twitterObserver. Each path ends by building a fetch2 Request under getSaveDir, storing it in the
 * shared request field and enqueuing it on MyApp.fetch. A small native ad is loaded into the frame
 * at startup when a network is available.
 */
package com.dranonor.videodownloader.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.fragment.ResponseModel;
import com.dranonor.videodownloader.globalClass.Edge;
import com.dranonor.videodownloader.globalClass.EdgeSidecarToChildren;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.dranonor.videodownloader.globalClass.TwitterResponse;
import com.dranonor.videodownloader.globalClass.TwitterResponseModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tonyodev.fetch2.Request;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.ads.AdConfig;
import app.ads.InterstitialManager;
import io.reactivex.observers.DisposableObserver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Link_copyAct extends AppCompatActivity {
    public ImageView back_arrow;
    public TextView text;
    public Button paste_btn, btn_download;
    public EditText txt_input;
    public RelativeLayout add_layout;
    /**
     * Both host strings are matched as substrings of the URL host, not as whole names, so any host
     * containing "fb" also takes the facebook path.
     */
    public String facebookHost = "facebook";
    public String facebookShortHost = "fb";
    public Comman_Api commonClassForAPI;
    public FrameLayout google_frameview;
    public Space space;
    public RelativeLayout ad_layout;

    /**
     * Overwritten by every enqueued download on every path, so it holds only the most recent
     * Request.
     */
    public Request request = null;

    /**
     * Set on the first ad load failure and never cleared here, so goog_small_native retries at
     * most once per activity instance.
     */
    public boolean nativeerror = false;

    /**
     * Set in onCreate to a value from 20 to 80 inclusive: nextInt(61) yields 0 to 60, and 20 is
     * added.
     */
    public int random;

    /**
     * Hardware back shows an interstitial through InterstitialManager before closing; the
     * on-screen back arrow closes without one.
     */
    public void onBackPressed() {
        InterstitialManager.showAd(Link_copyAct.this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        ((MyApp) getApplicationContext()).applyStatusBarGradient(Link_copyAct.this);
        commonClassForAPI = Comman_Api.getInstance(this);

        back_arrow = findViewById(R.id.back_arrow);
        text = findViewById(R.id.text);

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        paste_btn = findViewById(R.id.paste_btn);
        btn_download = findViewById(R.id.btn_download);
        txt_input = findViewById(R.id.txt_input);

        paste_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty clipboard makes getPrimaryClip return null, and a non-text item makes
                // getText return null; either exception is swallowed before setText runs, so the
                // field keeps its old text.
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = clipboard.getPrimaryClip();
                    ClipData.Item item = clip.getItemAt(0);

                    String clipText = item.getText().toString();
                    // Clearing first leaves the field holding only the clipboard text rather than
                    // adding to what was typed.
                    txt_input.setText("");
                    txt_input.append(clipText);
                } catch (Exception ignored) {
                }
            }
        });

        add_layout = findViewById(R.id.add_lay);
        google_frameview = findViewById(R.id.frame);


        // The first attempt uses the banner unit id; if it fails, the ad listener retries once
        // with the native unit id.
        if (AdConfig.isNetworkAvailable(Link_copyAct.this)) {
            goog_small_native(this, google_frameview, AdConfig.bannerAdUnitId);
        }
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = txt_input.getText().toString();

                // Checks run in order: empty text, then the WEB_URL pattern, and only text passing
                // both reaches host routing.
                if (txt.equals("")) {
                    Utils1.setToast(Link_copyAct.this, getResources().getString(R.string.enter_url));
                } else if (!Patterns.WEB_URL.matcher(txt).matches()) {
                    Utils1.setToast(Link_copyAct.this, getResources().getString(R.string.enter_valid_url));
                } else {
                    getFacebookData();
                }

            }
        });

        Random generator = new Random();
        random = generator.nextInt(61) + 20;
    }

    //for check internet
    public boolean isConnected() {
        // Any exception, such as a missing system service, is reported as no connection rather
        // than thrown.
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    private void getFacebookData() {
        try {
            Utils1.createFileFolder();
            String strURL = txt_input.getText().toString();
            URL url = new URL(strURL);
            String host = url.getHost();

            // This check runs first, so its loose substring match wins over the later ones.
            if (host.contains(facebookHost) || host.contains(facebookShortHost)) {
                new CallGetFacebookData().execute(txt_input.getText().toString());
            } else if (host.equals("www.instagram.com")) {
                callDownload(txt_input.getText().toString());
            } else if (host.contains("twitter.com")) {
                // A null id means the link had no numeric sixth piece; no toast is shown and no
                // request is made then.
                Long tweetId = getTweetId(txt_input.getText().toString());
                if (tweetId != null) callGetTwitterData(String.valueOf(tweetId));
            } else {
                Utils1.setToast(Link_copyAct.this, getResources().getString(R.string.enter_valid_url));
            }
        } catch (MalformedURLException e) {
            // A link without a scheme passes the pattern check but is no URL.
            Utils1.setToast(Link_copyAct.this, getResources().getString(R.string.enter_valid_url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the page HTML on a worker thread and reads its og:video meta tag back on the UI
     * thread.
     */
    public class CallGetFacebookData extends AsyncTask<String, Void, Document> {

        public Document facebookDoc;

        @Override
        public Document doInBackground(String... urls) {
            try {
                // On IOException the field stays null, and null is handed to onPostExecute.
                facebookDoc = Jsoup.connect(urls[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return facebookDoc;
        }

        @Override
        public void onPostExecute(Document facebookDoc) {
            Utils1.hideProgressDialog(Link_copyAct.this);
            ArrayList<Request> requests = new ArrayList<>();

            try {
                // first() gives null when the tag is missing, and a null document fails here as
                // well; both end in the NullPointerException caught below, so no download starts.
                String videoLink = facebookDoc.select("meta[property=\"og:video\"]").first().attr("content");
                String filePath = getFilePath(videoLink);

                request = new Request(videoLink, filePath);
                requests.add(request);
                // Every request built in this activity gets this same group id.
                request.setGroupId(-1246295935);
                // The enqueue callback is empty; only the toast follows a successful enqueue.
                MyApp.fetch.enqueue(requests, item -> {

                });

                Toast.makeText(Link_copyAct.this, "Download Start..", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    //for saving in the folder
    public String getSaveDir() {

        // MyApp.down_path is the shared target folder; mkdirs creates any missing parents and its
        // result is not checked.
        File file = new File(MyApp.down_path);

        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    //get path of save file
    private String getFilePath(String url) {
        // Uri leaves the query out of the last segment: for a link whose path ends in /v/clip.mp4
        // and carries ?x=1, the name is clip.mp4, saved as the save folder plus /clip.mp4. Links
        // ending in the same segment map to the same path.
        String strFileName = Uri.parse(url).getLastPathSegment();
        strFileName = getSaveDir() + "/" + strFileName;
        return strFileName;
    }

    private void goog_small_native(final Activity activity, final FrameLayout adContainer, String adUnitId) {
        // Builds an AdLoader for one small native ad; a loaded ad replaces whatever the container
        // holds.
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.googlenative_small, null);

                populateAppInstallAdView(nativeAd, adView);

                // Clearing first keeps the container at a single ad view even if both the first
                // load and the retry deliver an ad.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The flag stops the retry from looping: a second failure finds it true and gives
                // up.
                if (!nativeerror) {
                    nativeerror = true;
                    goog_small_native(Link_copyAct.this, google_frameview, AdConfig.nativeAdUnitId);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        })
                .build();


        adLoader.loadAd(new AdRequest.Builder().build());
    }


    public void populateAppInstallAdView(NativeAd nativeAd, NativeAdView adView) {
        // Restyles the outer ad area only once an ad has actually loaded.
        add_layout.setBackgroundResource(R.drawable.ad_round22);

        // Each asset view is registered on the NativeAdView before setNativeAd so the SDK can tie
        // clicks and impressions to it.
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body hides its view but keeps its space (INVISIBLE), whereas a missing icon
        // below is removed from layout (GONE).
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }


        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Called last, after every asset view has been filled.
        adView.setNativeAd(nativeAd);


    }

    private void callDownload(String url) {
        // Strips the query before adding ?__a=1: a post link ending /p/abc/?igsh=1 becomes one
        // ending /p/abc/?__a=1.
        url = getUrlWithoutParameters(url);
        String apiUrl = url + "?__a=1";
        try {
            boolean isNetworkAvailable = new Utils1(this).isNetworkAvailable();
            if (isNetworkAvailable) {
                if (commonClassForAPI != null) {
                    Utils1.showProgressDialog(this);
                    // The third argument is a cookie-style string built from the user id and
                    // session id stored in SharePrefs.
                    commonClassForAPI.callResult(instaObserver, apiUrl, "ds_user_id=" + SharePrefs.getInstance(this).getString(SharePrefs.USERID) + "; sessionid=" + SharePrefs.getInstance(this).getString(SharePrefs.SESSIONID));
                }
            } else {
                Utils1.setToast(this, "No Internet Connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to callTwitterApi; only the first entry of getVideos is downloaded.
     */
    public DisposableObserver<TwitterResponse> twitterObserver = new DisposableObserver<TwitterResponse>() {
        @Override
        public void onNext(TwitterResponse response) {
            Utils1.hideProgressDialog(Link_copyAct.this);
            ArrayList<Request> requests = new ArrayList<>();
            List<TwitterResponseModel> videoList = null;
            try {
                videoList = response.getVideos();
                // A null or empty video list throws here and is reported to the user as no media
                // or an invalid link.
                String videoLink = videoList.get(0).getUrl();
                String filePath = getFilePath(videoLink);

                request = new Request(videoLink, filePath);
                requests.add(request);
                request.setGroupId(-1246295935);
                MyApp.fetch.enqueue(requests, item -> {

                });

                Toast.makeText(Link_copyAct.this, "Download Start..", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Utils1.setToast(Link_copyAct.this, "No Media on Tweet or Invalid Link");
            }
        }

        @Override
        public void onError(Throwable e) {
            Utils1.hideProgressDialog(Link_copyAct.this);
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            Utils1.hideProgressDialog(Link_copyAct.this);
        }
    };

    /**
     * Handles the reply to callResult: the JSON is turned back into a string and mapped onto
     * ResponseModel with Gson.
     */
    public DisposableObserver<JsonObject> instaObserver = new DisposableObserver<JsonObject>() {
        @Override
        public void onNext(JsonObject json) {

            Utils1.hideProgressDialog(Link_copyAct.this);

            try {
                String jsonInString = json.toString();
                Type type = new TypeToken<ResponseModel>() {
                }.getType();
                ResponseModel responseModel = new Gson().fromJson(jsonInString, type);

                // A non-null sidecar marks a multi-item post; each child is handled and enqueued
                // on its own.
                EdgeSidecarToChildren sidecarChildren = responseModel.getGraphql().getShortcode_media().getEdge_sidecar_to_children();

                if (sidecarChildren != null) {
                    List<Edge> edgeList = sidecarChildren.getEdges();
                    for (int i = 0; i < edgeList.size(); i++) {
                        // A fresh list per child, so each enqueue carries exactly one request and
                        // shows its own toast.
                        ArrayList<Request> requests = new ArrayList<>();
                        if (edgeList.get(i).getNode().isIs_video()) {
                            String videoUrl = edgeList.get(i).getNode().getVideo_url();
                            String filePath = getFilePath(videoUrl);

                            request = new Request(videoUrl, filePath);
                            requests.add(request);
                            request.setGroupId(-1246295935);
                            MyApp.fetch.enqueue(requests, item -> {

                            });
                            Toast.makeText(Link_copyAct.this, "Download Start..", Toast.LENGTH_SHORT).show();
                        } else {
                            // Takes the last display resource; on an empty list count - 1 is -1,
                            // get throws, and the outer catch skips all remaining children.
                            int count = edgeList.get(i).getNode().getDisplay_resources().size();
                            String img = edgeList.get(i).getNode().getDisplay_resources().get(count - 1).getSrc();
                            String filePath = getFilePath(img);

                            request = new Request(img, filePath);
                            requests.add(request);
                            request.setGroupId(-1246295935);
                            MyApp.fetch.enqueue(requests, item -> {

                            });
                            Toast.makeText(Link_copyAct.this, "Download Start..", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    ArrayList<Request> requests = new ArrayList<>();
                    // Single post: the same video-or-image choice as for a child, read from
                    // shortcode_media directly.
                    if (responseModel.getGraphql().getShortcode_media().isIs_video()) {
                        String videoUrl = responseModel.getGraphql().getShortcode_media().getVideo_url();
                        String filePath = getFilePath(videoUrl);

                        request = new Request(videoUrl, filePath);
                        requests.add(request);
                        request.setGroupId(-1246295935);
                        MyApp.fetch.enqueue(requests, item -> {

                        });
                        Toast.makeText(Link_copyAct.this, "Download Start..", Toast.LENGTH_SHORT).show();
                    } else {
                        int count = responseModel.getGraphql().getShortcode_media().getDisplay_resources().size();
                        String img;
                        img = responseModel.getGraphql().getShortcode_media().getDisplay_resources().get(count - 1).getSrc();
                        String filePath = getFilePath(img);

                        request = new Request(img, filePath);
                        requests.add(request);
                        request.setGroupId(-1246295935);
                        MyApp.fetch.enqueue(requests, item -> {

                        });
                        Toast.makeText(Link_copyAct.this, "Download Start..", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any parse error or missing field stops processing with no message, after the
                // progress dialog was already hidden.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            Utils1.hideProgressDialog(Link_copyAct.this);
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            Utils1.hideProgressDialog(MainActivity.getActivity);
        }
    };

    private String getUrlWithoutParameters(String url) {
        URI uri;
        try {
            uri = new URI(url);
            // Rebuilds the URI from scheme, authority, path and fragment with a null query, so
            // only the part after ? is removed.
            return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            Utils1.setToast(this, "Enter Valid Url");
        }
        // Reached only after a parse failure, where a toast has been shown; callers then get an
        // empty string.
        return "";
    }

    private Long getTweetId(String url) {

        try {
            // For a status link, splitting on / gives the scheme, an empty piece, the host, the
            // user name, status, and 123?s=20; index 5 split at ? yields 123. Fewer pieces or a
            // non-numeric id return null.
            return Long.parseLong(url.split("\\/")[5].split("\\?")[0]);
        } catch (Exception e) {
            return null;
        }

    }

    private void callGetTwitterData(String tweetId) {
        try {
            Utils1 utils = new Utils1(this);
            boolean isNetworkAvailable = utils.isNetworkAvailable();
            if (isNetworkAvailable) {
                if (commonClassForAPI != null) {
                    Utils1.showProgressDialog(this);
                    // Sends the tweet id to a fixed external endpoint; the reply arrives in
                    // twitterObserver.
                    commonClassForAPI.callTwitterApi(twitterObserver, "https://twittervideodownloaderpro.com/twittervideodownloadv2/index.php", tweetId);
                }
            } else {
                Utils1.setToast(this, "No Internet Connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
