/*
 * Runs the download screen. The user pastes or types a link, and the download button checks it and
 * sends it down one of three paths, chosen by host. One path scrapes the page with Jsoup in
 * CallGetFacebookData. The other two call Comman_Api with a cleaned URL or a tweet id, and the
 * reply arrives in instaObserver or twitterObserver. Each path that finds media enqueues a Request
 * with group -1246295935 on the shared MyApp.fetch, and onCreateView lists that same group through
 * updateDownloadList, while onUpdate patches single rows as downloads change.
 */
package com.dranonor.videodownloader.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.Comman_Api;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.SharePrefs;
import com.dranonor.videodownloader.activities.Utils1;
import com.dranonor.videodownloader.globalClass.Edge;
import com.dranonor.videodownloader.globalClass.EdgeSidecarToChildren;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.dranonor.videodownloader.globalClass.TwitterResponse;
import com.dranonor.videodownloader.globalClass.TwitterResponseModel;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Request;

import app.history.ui.DownloadAdapter;
import app.download.DownloadActionListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import io.reactivex.observers.DisposableObserver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ProgressFragment extends Fragment implements DownloadActionListener, MyApp.DownloadProgress {

    public RecyclerView recyclerview;

    public DownloadAdapter inPrgAdapter;

    /**
     * Sorted copy of the last batch given to updateDownloadList.
     */
    public ArrayList<Download> list;

    public TextView error_pro;
    public ProgressBar progressBar2_pro;

    public MyApp myApp;
    public int random;
    public LinearLayout adViewnative_banner;
    public Toolbar toolbar_f;

    public UnifiedNativeAd unifiedSmallNativeAds;
    /**
     * Both host strings are matched as substrings of the link's host in getFacebookData, so any
     * host containing the letters fb takes the scraping path.
     */
    public String facebookHost = "facebook";
    public String facebookShortHost = "fb";
    public Button paste_btn, btn_download;
    public Comman_Api commonClassForAPI;
    public EditText txt_input;
    /**
     * Holds the most recently built Request; each enqueue path overwrites it.
     */
    public Request request = null;
    public FrameLayout lytTemp_ads, btm_ads;
    public ProgressFragment() {
    }

    /**
     * True only when an active network exists and is both available and connected; any exception,
     * such as MainActivity.activity being null, gives false.
     */
    public boolean isConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return info.isConnected();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_progree_download, container, false);
        recyclerview = view.findViewById(R.id.recyclerview);
        error_pro = view.findViewById(R.id.error_pro);
        progressBar2_pro = view.findViewById(R.id.progressBar2_pro);
        toolbar_f = view.findViewById(R.id.toolbar_f);
        // Must be set before any button click, because callDownload and callGetTwitterData skip
        // the request when it is null.
        commonClassForAPI = Comman_Api.getInstance(getActivity());

        Random r = new Random();
        // nextInt(61) gives 0 to 60, so random ends up between 20 and 80 inclusive; for example, a
        // draw of 15 gives 35.
        random = r.nextInt(81 - 20) + 20;
        paste_btn = view.findViewById(R.id.paste_btn);
        btn_download = view.findViewById(R.id.btn_download);
        txt_input = view.findViewById(R.id.txt_input);
        paste_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure is swallowed, so a click with an empty clipboard or a non-text first
                // item leaves the input as it was.
                try {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    String url = item.getText().toString();
                    txt_input.setText("");
                    txt_input.append(url);
                } catch (Exception e) {

                }
            }
        });
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = txt_input.getText().toString();
                boolean isValidUrl = Patterns.WEB_URL.matcher(url).matches();
                // The empty check runs first, so a blank field shows enter_url rather than
                // enter_valid_url.
                if (url.equals("")) {

                    Utils1.setToast(getActivity(), getResources().getString(R.string.enter_url));
                } else if (!isValidUrl) {
                    Utils1.setToast(getActivity(), getResources().getString(R.string.enter_valid_url));

                } else {
                    getFacebookData();
                }

            }
        });
        toolbar_f.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not stay over the drawer.
                InputMethodManager imm = (InputMethodManager)MainActivity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);


                MainActivity.activity.drawerLayout.openDrawer(GravityCompat.START);
            }
        });


        // This MyApp instance reports to this fragment through setListner; its fetchListener is
        // what gets added to the shared MyApp.fetch here, in onResume, and removed in onPause.
        myApp = new MyApp();
        myApp.setListner(ProgressFragment.this);


        // Loads every download in the group that all enqueue paths in this fragment tag, passing
        // the result to updateDownloadList.
        MyApp.fetch.getDownloadsInGroup(-1246295935, this::updateDownloadList).addListener(myApp.fetchListener);

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        inPrgAdapter = new DownloadAdapter(this);
        recyclerview.setAdapter(inPrgAdapter);

        // The adapter is new and empty at this point, so the spinner is hidden and the empty
        // message shown; updateDownloadList hides the message once rows arrive.
        if (inPrgAdapter.items.size() == 0) {
            if (inPrgAdapter.items.isEmpty()) {
                progressBar2_pro.setVisibility(View.GONE);
                error_pro.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Shows a progress dialog, which instaObserver hides, and sends the stored user id and session
     * id as a cookie string. With no network, only a toast is shown.
     */
    private void callDownload(String postUrl) {


        String url = getUrlWithoutParameters(postUrl) + "?__a=1";

        try {
            if (new Utils1(getActivity()).isNetworkAvailable()) {
                if (commonClassForAPI != null) {

                    Utils1.showProgressDialog(getActivity());
                    commonClassForAPI.callResult(instaObserver, url, "ds_user_id=" + SharePrefs.getInstance(getActivity()).getString(SharePrefs.USERID) + "; sessionid=" + SharePrefs.getInstance(getActivity()).getString(SharePrefs.SESSIONID));
                }
            } else {
                Utils1.setToast(getActivity(), "No Internet Connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds the URI from scheme, authority, path and fragment, dropping only the query. On a
     * parse error it shows a toast and returns an empty string.
     */
    private String getUrlWithoutParameters(String url) {
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(), uri.getAuthority(),
                    uri.getPath(), null, uri.getFragment()).toString();

        } catch (Exception e) {
            e.printStackTrace();
            Utils1.setToast(getActivity(), "Enter Valid Url");
            return "";
        }

    }

    /**
     * Same pattern as callDownload: dialog, then a Comman_Api call whose reply goes to
     * twitterObserver, or a toast when offline.
     */
    private void callGetTwitterData(String tweetId) {
        try {
            Utils1 utils = new Utils1(getActivity());
            if (utils.isNetworkAvailable()) {
                if (commonClassForAPI != null) {
                    Utils1.showProgressDialog(getActivity());
                    commonClassForAPI.callTwitterApi(twitterObserver, "https://twittervideodownloaderpro.com/twittervideodownloadv2/index.php", tweetId);
                }


            } else {

                Utils1.setToast(getActivity(), "No Internet Connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Utils1.createFileFolder runs before the host is checked. A malformed URL throws here and is
     * only printed, with no toast.
     */
    private void getFacebookData() {
        try {
            Utils1.createFileFolder();
            URL aURL = new URL(txt_input.getText().toString());
            String host = aURL.getHost();
            // Facebook-style hosts go first, by substring; the Instagram host must match exactly;
            // a tweet link only needs to contain twitter.com.
            if (host.contains(facebookHost) || host.contains(facebookShortHost)) {
                new CallGetFacebookData().execute(txt_input.getText().toString());
            } else if (host.equals("www.instagram.com")) {
                callDownload(txt_input.getText().toString());
            } else if (host.contains("twitter.com")) {
                Long tweetId = getTweetId(txt_input.getText().toString());
                // A link whose tweet id cannot be read does nothing, with no message.
                if (tweetId != null) {
                    callGetTwitterData(String.valueOf(tweetId));
                }
            } else {
                Utils1.setToast(getActivity(), getResources().getString(R.string.enter_valid_url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // The fetch listener is removed on every pause and added again in onResume.
        MyApp.fetch.removeListener(myApp.fetchListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();



    }


    /**
     * Each row action is forwarded by id to the shared MyApp.fetch; the list changes only later,
     * through onUpdate or updateDownloadList.
     */
    @Override
    public void onPauseDownload(final int id) {
        MyApp.fetch.pause(id);
    }

    @Override
    public void onResumeDownload(final int id) {
        MyApp.fetch.resume(id);
    }

    @Override
    public void onRemoveDownload(final int id) {
        MyApp.fetch.remove(id);
        // The toast appears right after the remove call is made.
        Toast.makeText(MainActivity.activity, "Delete Successfully", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetryDownload(final int id) {
        MyApp.fetch.retry(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.fetch.addListener(myApp.fetchListener);
    }

    @Override
    public void onUpdate(@NonNull final Download download, final long etaInMilliSeconds, final long downloadedBytesPerSecond) {
        // Linear search by id; only the first matching row is touched, and an update for an id not
        // in the adapter is ignored.
        for (int position = 0; position < inPrgAdapter.items.size(); position++) {
            DownloadAdapter.DownloadItem downloadItem = inPrgAdapter.items.get(position);
            if (downloadItem.id != download.getId()) {
                continue;
            }
            int ordinal = download.getStatus().ordinal();
            // statuses with ordinal 7 or 8 drop the row, any other status refreshes it
            if (ordinal != 7 && ordinal != 8) {
                downloadItem.download = download;
                downloadItem.speed = downloadedBytesPerSecond;
                inPrgAdapter.notifyItemChanged(position);
            } else {
                inPrgAdapter.items.remove(position);
                inPrgAdapter.notifyItemRemoved(position);
            }
            break;
        }
    }

    /**
     * Creates MyApp.down_path when it is missing and returns its absolute path, used by
     * getFilePath as the destination folder.
     */
    public String getSaveDir() {
        File dir = new File(MyApp.down_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Merges the fetched downloads into the adapter by id: known ids are refreshed in place and
     * new ids are appended at the end. Rows missing from downloads are never removed here.
     */
    public void updateDownloadList(List<? extends Download> downloads) {

        // The spinner shows only while the merge runs and is hidden again at the end.
        progressBar2_pro.setVisibility(View.VISIBLE);

        // Sorting a copy leaves the caller's list unchanged.
        list = new ArrayList<>(downloads);

        // Entries are sorted ascending by creation time before merging, so new rows are appended in that
        // order.
        Collections.sort(list, (u1, u2) -> Long.compare(u1.getCreated(), u2.getCreated()));

        for (Download download : list) {

            boolean found = false;
            int position = -1;
            // Linear search, so merging n downloads into m rows costs up to n times m comparisons.
            for (int i = 0; i < inPrgAdapter.items.size(); i++) {

                DownloadAdapter.DownloadItem downloadItem = inPrgAdapter.items.get(i);
                if (downloadItem.id == download.getId()) {
                    found = true;
                    position = i;
                    break;
                }
            }
            if (!found) {

                DownloadAdapter.DownloadItem downloadItem = new DownloadAdapter.DownloadItem();
                downloadItem.id = download.getId();
                downloadItem.download = download;
                inPrgAdapter.items.add(downloadItem);
                inPrgAdapter.notifyItemInserted(inPrgAdapter.items.size() - 1);

            } else {
                DownloadAdapter.DownloadItem downloadItem = inPrgAdapter.items.get(position);
                downloadItem.download = download;
                inPrgAdapter.notifyItemChanged(position);
            }

            // The empty message is hidden as soon as at least one download has been merged.
            if (list.size() != 0 && !list.isEmpty()) {
                error_pro.setVisibility(View.GONE);
            }
        }
        progressBar2_pro.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the fragment is detached and reattached, which
        // rebuilds its view through onCreateView and reloads the group from MyApp.fetch.
        if (isVisibleToUser) {
            reloadFragment();
        }
    }

    private void reloadFragment() {
        FragmentManager fm = getFragmentManager();
        // Throws when the fragment is not attached to a FragmentManager.
        if (fm == null) {
            throw new NullPointerException();
        } else {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.detach(this);
            // androidx fragment 1.3+ folds a detach and attach run together into no change, so
            // each goes in its own transaction, run now.
            fragmentTransaction.commitNow();
            fm.beginTransaction().attach(ProgressFragment.this).commitNow();
        }
    }


    private Long getTweetId(String url) {
        try {
            String[] split = url.split("\\/");
            return Long.parseLong(split[5].split("\\?")[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Receives the reply to callGetTwitterData and enqueues only the first entry of its video
     * list.
     */
    public DisposableObserver<TwitterResponse> twitterObserver = new DisposableObserver<TwitterResponse>() {
        @Override
        public void onNext(TwitterResponse data) {
            Utils1.hideProgressDialog(getActivity());
            List<Request> requests = new ArrayList<>();
            try {
                List<TwitterResponseModel> videos = data.getVideos();
                // An empty or null video list throws here, and the catch shows the no-media toast.
                String media_attachment = videos.get(0).getUrl();
                request = new Request(media_attachment, getFilePath(media_attachment));
                requests.add(request);
                // The group id is set after the Request is added, but the list holds the same
                // object, so it is still tagged before enqueue.
                request.setGroupId(-1246295935);
                MyApp.fetch.enqueue(requests, result -> { });
            } catch (Exception e) {
                e.printStackTrace();
                Utils1.setToast(getActivity(), "No Media on Tweet or Invalid Link");
            }
        }

        @Override
        public void onError(Throwable e) {
            Utils1.hideProgressDialog(getActivity());
            e.printStackTrace();
            Utils1.setToast(getActivity(), "Request Failed, Try Again");
        }

        @Override
        public void onComplete() {
            Utils1.hideProgressDialog(getActivity());

        }
    };

    private String getFilePath(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getLastPathSegment();
        String dir = getSaveDir();
        Random r = new Random();
        int random = r.nextInt(61);
        if (path != null) {
            path = new File(path).getName();
            if (path.isEmpty() || path.equals(".") || path.equals("..")) {
                path = String.valueOf(random);
            }
        }
        return dir + "/" + path;
    }

    /**
     * Receives the JSON from callDownload and maps it to ResponseModel with Gson.
     */
    public DisposableObserver<JsonObject> instaObserver = new DisposableObserver<JsonObject>() {
        @Override
        public void onNext(JsonObject data) {
            Utils1.hideProgressDialog(getActivity());
            try {
                Type responseType = new TypeToken<ResponseModel>() {
                }.getType();
                Gson gson = new Gson();
                ResponseModel response = gson.fromJson(data.toString(), responseType);
                EdgeSidecarToChildren edgeAlbum = response.getGraphql().getShortcode_media().getEdge_sidecar_to_children();
                // An album queues each child separately, one enqueue call per edge, so three edges
                // give three downloads.
                if (edgeAlbum != null) {
                    List<Edge> edges = edgeAlbum.getEdges();
                    for (int i = 0; i < edges.size(); i++) {
                        List<Request> requests = new ArrayList<>();
                        // Videos use video_url; images use the last entry in display_resources.
                        if (edges.get(i).getNode().isIs_video()) {
                            String media_attachment = edges.get(i).getNode().getVideo_url();
                            request = new Request(media_attachment, getFilePath(media_attachment));
                            requests.add(request);
                            request.setGroupId(-1246295935);
                            MyApp.fetch.enqueue(requests, result -> { });

                        } else {
                            String media_attachment = edges.get(i).getNode().getDisplay_resources().get(edges.get(i).getNode().getDisplay_resources().size() - 1).getSrc();
                            request = new Request(media_attachment, getFilePath(media_attachment));
                            requests.add(request);
                            request.setGroupId(-1246295935);
                            MyApp.fetch.enqueue(requests, result -> { });

                        }
                    }
                } else {
                    List<Request> requests = new ArrayList<>();
                    if (response.getGraphql().getShortcode_media().isIs_video()) {
                        String media_attachment = response.getGraphql().getShortcode_media().getVideo_url();
                        request = new Request(media_attachment, getFilePath(media_attachment));
                        requests.add(request);
                        request.setGroupId(-1246295935);
                        MyApp.fetch.enqueue(requests, result -> { });

                    } else {
                        String media_attachment = response.getGraphql().getShortcode_media().getDisplay_resources().get(response.getGraphql().getShortcode_media().getDisplay_resources().size() - 1).getSrc();
                        request = new Request(media_attachment, getFilePath(media_attachment));
                        requests.add(request);
                        request.setGroupId(-1246295935);
                        MyApp.fetch.enqueue(requests, result -> { });

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Utils1.setToast(getActivity(), "No Media on Post or Invalid Link");

            }

        }

        @Override
        public void onError(Throwable e) {
            Utils1.hideProgressDialog(getActivity());
            e.printStackTrace();
            Utils1.setToast(getActivity(), "Request Failed, Try Again");
        }

        @Override
        public void onComplete() {
            Utils1.hideProgressDialog(MainActivity.getActivity);

        }
    };
    /**
     * Fetches the page in the background and queues the URL found in its og:video meta tag on the
     * main thread.
     */
    public class CallGetFacebookData extends AsyncTask<String, Void, Document> {
        public Document facebookDoc;

        /**
         * On an IOException the field stays null. onPostExecute then throws a
         * NullPointerException, which its catch turns into a message.
         */
        @Override
        public Document doInBackground(String... urls) {
            try {
                facebookDoc = Jsoup.connect(urls[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return facebookDoc;
        }

        @Override
        public void onPostExecute(Document document) {
            Utils1.hideProgressDialog(getActivity());
            List<Request> requests = new ArrayList<>();
            try {
                // Takes the content of the first og:video meta tag. If the tag is missing, the
                // resulting NullPointerException is caught with a message; nothing is queued.
                String media_attachment = document.select("meta[property=\"og:video\"]").first().attr("content");
                // Tagged with the same group as the other paths, so the download shows in this
                // fragment's list.
                request = new Request(media_attachment, getFilePath(media_attachment));
                requests.add(request);
                request.setGroupId(-1246295935);
                MyApp.fetch.enqueue(requests, list -> { });
            } catch (NullPointerException e) {
                e.printStackTrace();
                Utils1.setToast(getActivity(), "No Video Found, Check the Link or Connection");
            }
        }
    }

}
