/*
 * Decorates every tab of the tab switcher with a browser page. The page has a url/search bar, a
 * grid of site shortcuts and a WebView that is created once per tab and kept on its BrowserTab.
 * Page loads feed the video resolvers, which fill DownloadRegistry and light the download button.
 * Tapping the button copies the items recorded for the current url, reads their sizes with HEAD
 * requests off the main thread, lists them in a dialog, and queues the chosen ones with Fetch. The
 * static fields hold the last constructed decorator and its fragment.
 */
package com.dranonor.videodownloader.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.fragment.TabFragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.dranonor.videodownloader.models.StaticIconModel;
import com.tonyodev.fetch2.Request;

import app.animation.ViewWidthAnimation;
import app.dialog.LoadingDialog;
import app.download.ActivityResolveCallback;
import app.download.ConfigFetchResolver;
import app.download.DownloadDialogRunnable;
import app.download.DownloadListRunnable;
import app.download.DownloadRegistry;
import app.download.MediaDownloadResolver;
import app.download.MediaInfoFetchTask;
import app.download.MediaItem;
import app.download.StreamUrlResolver;
import app.download.ToggleSelectionCallback;
import app.download.SelectAllClickListener;
import app.history.HistoryDbHelper;
import app.history.ui.MultipleVideoAdapter;
import app.history.ui.SocialSiteAdapter;
import app.tabs.ui.BrowserTab;
import app.tabs.ui.SoftKeyboardDetector;
import app.video.downloader.search.SearchPage;

import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabSwitcher;
import de.mrapp.android.tabswitcher.TabSwitcherDecorator;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The browser's tab page: a url/search bar, the home grid of sites and the tab's WebView, whose
 * loads are handed to the video resolvers.
 */
public class Main_tabclass extends TabSwitcherDecorator {
    /**
     * Set by each constructor, so it points at the decorator built last.
     */
    public static Main_tabclass instance;
    public static TabFragment tabFragment;
    public TabSwitcher tabSwitcher;
    /**
     * The url of the last page started in any of this decorator's WebViews; getCurrentUrl falls
     * back to it.
     */
    public String loadUrl;

    public Main_tabclass(TabFragment fragment, TabSwitcher tabSwitcher) {
        tabFragment = fragment;
        instance = this;
        this.tabSwitcher = tabSwitcher;
        fragment.img_download.setOnClickListener(v -> showDownloads());
    }

    /**
     * Lights the download button once a resolver has found media.
     */
    public static void download_enable() {
        // Goes through TabFragment's own static field, not this class's tabFragment. onPageStarted
        // switches the icon back for the next page.
        TabFragment.tabFragment.img_download.setImageResource(R.drawable.ic_se_download);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every tab's view gets its own home grid, search page, url bar and engine button, wired
        // to this decorator.
        View view = inflater.inflate(R.layout.browser_tab, parent, false);
        RecyclerView grid = view.findViewById(R.id.home_grid);
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        grid.setAdapter(new SocialSiteAdapter(this, getStaticIconModels(), this::openUrl));
        SearchPage searchPage = new SearchPage(view.findViewById(R.id.search_results), this::openUrl);
        EditText urlBar = view.findViewById(R.id.url_bar);
        // Text that matches a web url is opened, with guessUrl adding a scheme where it is
        // missing. Other non-empty text hides the grid and starts a fresh search with a progress
        // dialog. Empty text does nothing. Returning true consumes the editor action either way.
        urlBar.setOnEditorActionListener((v, actionId, event) -> {
            String text = urlBar.getText().toString().trim();
            SoftKeyboardDetector.hideKeyboard(urlBar);
            if (Patterns.WEB_URL.matcher(text).matches()) {
                openUrl(URLUtil.guessUrl(text));
            } else if (!text.isEmpty()) {
                grid.setVisibility(View.GONE);
                searchPage.search(text, false, true);
            }
            return true;
        });
        view.findViewById(R.id.bookmark_page).setOnClickListener(v -> bookmarkPage(v.getContext()));
        // The search engine button slides in while the keyboard is up.
        View engine = view.findViewById(R.id.search_engine);
        engine.setOnClickListener(v -> searchPage.chooseEngine());
        // 48dp converted to pixels: at density 2.0 the button opens to 96 px.
        int engineWidth = (int) (48 * view.getResources().getDisplayMetrics().density);
        new SoftKeyboardDetector(tabFragment.getActivity(), visible -> {
            // The button's width animates to the full width when the keyboard appears and to zero
            // when it goes.
            Animation animation = new ViewWidthAnimation(engine, visible ? engineWidth : 0);
            animation.setDuration(200);
            engine.startAnimation(animation);
        });
        return view;
    }

    @Override
    public void onShowTab(Context context, TabSwitcher tabSwitcher, View view, Tab tab, int index, int viewType, Bundle savedInstanceState) {
        // The WebView is made only on a tab's first show and loads the parameter url only then.
        // Later pages for the tab go through openUrl, so re-showing a tab keeps its page.
        BrowserTab browserTab = (BrowserTab) tab;
        String url = tab.getParameters() != null ? tab.getParameters().getString("url") : null;
        if (browserTab.webView == null) {
            browserTab.webView = createWebView(context, browserTab);
            if (!TextUtils.isEmpty(url)) {
                browserTab.webView.loadUrl(url);
            }
        }
        FrameLayout container = view.findViewById(R.id.web_container);
        // A view can have only one parent, so the WebView is detached from its old container
        // before it is added here. The container is emptied first so it holds only this tab's
        // WebView.
        if (browserTab.webView.getParent() != container) {
            if (browserTab.webView.getParent() != null) {
                ((ViewGroup) browserTab.webView.getParent()).removeView(browserTab.webView);
            }
            container.removeAllViews();
            container.addView(browserTab.webView);
        }
        // Home is decided by the tab's parameter url, not by what the WebView shows: a tab with no
        // url shows the grid and hides the WebView.
        boolean home = TextUtils.isEmpty(url);
        view.findViewById(R.id.home_grid).setVisibility(home ? View.VISIBLE : View.GONE);
        container.setVisibility(home ? View.GONE : View.VISIBLE);
        if (!home) {
            view.findViewById(R.id.search_results).setVisibility(View.GONE);
        }
        ((EditText) view.findViewById(R.id.url_bar)).setText(browserTab.webView.getUrl() != null ? browserTab.webView.getUrl() : url);
    }

    public WebView createWebView(Context context, BrowserTab tab) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // One callback per WebView is shared by every resolver started from its loads.
        ActivityResolveCallback callback = new ActivityResolveCallback(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every new page resets the download icon, so a lit button refers only to media
                // found after this point.
                loadUrl = url;
                TabFragment.tabFragment.img_download.setImageResource(R.drawable.ic_download);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The extension comes from the url path. For example, ".../master_manifest.m3u8"
                // goes to StreamUrlResolver, while ".../clip.mp4", typed video/mp4, or a plain
                // ".m3u8" goes to MediaDownloadResolver. Other resources are ignored.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // Master playlists with progressive variants come as manifests; other playlists and
                // media files are registered by MediaDownloadResolver.
                if (extension.equals("m3u8") && url.contains("manifest")) {
                    new StreamUrlResolver().resolve(Main_tabclass.this, url, callback);
                } else if (extension.equals("m3u8") || (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/")))) {
                    new MediaDownloadResolver().resolve(Main_tabclass.this, url, callback);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pages without a title are recorded and labelled with their url.
                String title = TextUtils.isEmpty(view.getTitle()) ? url : view.getTitle();
                tab.setTitle(title);
                // Every finished page adds one history row with is_bookmark 0. The helper is
                // opened and closed for each page.
                ContentValues values = new ContentValues();
                values.put("url", url);
                values.put("title", title);
                values.put("is_bookmark", 0);
                HistoryDbHelper dbHelper = new HistoryDbHelper(context);
                dbHelper.getWritableDatabase().insert("history", null, values);
                dbHelper.close();
                // Vimeo player pages and Dailymotion video pages get their own resolvers once the
                // page has finished, on top of what onLoadResource caught.
                if (url.contains("player.vimeo.com/video/")) {
                    new ConfigFetchResolver().resolve(Main_tabclass.this, url, callback);
                } else if (url.contains("dailymotion.com/video/")) {
                    new MediaInfoFetchTask(url, true, new MediaInfoFetchTask.MediaInfoCallback() {
                        @Override
                        public void onSuccess(HashMap<String, String> videoUrls, String title) {
                            // Each quality and url pair becomes one MediaItem tied to the page
                            // url.
                            ArrayList<MediaItem> list = new ArrayList<>();
                            for (String quality : videoUrls.keySet()) {
                                list.add(new MediaItem(videoUrls.get(quality), url, quality));
                            }
                            // The page's recorded items are replaced with this list, and then the
                            // download button is lit.
                            DownloadRegistry.replaceItems(Main_tabclass.this, url, list);
                            onVideoResolved(Main_tabclass.this, url, true);
                        }

                        @Override
                        public void onFailure() {
                        }
                    }).execute();
                }
            }
        });
        return webView;
    }

    /**
     * Opens the url in the selected tab.
     */
    public void openUrl(String url) {
        // The selected tab must be a BrowserTab. Its parameter url is set first, so it stops
        // counting as home.
        BrowserTab tab = (BrowserTab) tabSwitcher.getSelectedTab();
        if (tab.getParameters() == null) {
            tab.setParameters(new Bundle());
        }
        tab.getParameters().putString("url", url);
        // A tab with no WebView yet loads the stored url when onShowTab first creates one.
        if (tab.webView != null) {
            tab.webView.loadUrl(url);
        }
        // Notifying the switcher makes it show the tab again through onShowTab, which swaps the
        // grid for the WebView.
        tabSwitcher.notifyTabChanged(tab);
    }

    /**
     * Stores the selected tab's page in the bookmarks; the home grid has no page to store.
     */
    public void bookmarkPage(Context context) {
        // Only a url the WebView reports counts; a tab with no WebView, or one that loaded
        // nothing, gets the toast.
        WebView webView = ((BrowserTab) tabSwitcher.getSelectedTab()).webView;
        String url = webView != null ? webView.getUrl() : null;
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, R.string.bookmark_nothing, Toast.LENGTH_SHORT).show();
            return;
        }
        DBBookmarkHelper helper = new DBBookmarkHelper(context);
        // The page title is stored when present, otherwise the url.
        helper.addBookmark(TextUtils.isEmpty(webView.getTitle()) ? url : webView.getTitle(), url);
        helper.close();
        Toast.makeText(context, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
    }

    /**
     * Drops a removed tab's WebView.
     */
    public void clearState(Tab tab) {
        // The WebView is destroyed and then cleared, so a tab shown again gets a fresh one from
        // onShowTab.
        BrowserTab browserTab = (BrowserTab) tab;
        if (browserTab.webView != null) {
            browserTab.webView.destroy();
            browserTab.webView = null;
        }
    }

    public String getCurrentUrl() {
        BrowserTab tab = (BrowserTab) tabSwitcher.getSelectedTab();
        // Without a selected tab or its WebView, the last started url from any tab of this
        // decorator is used.
        return tab != null && tab.webView != null ? tab.webView.getUrl() : loadUrl;
    }

    public ArrayList<StaticIconModel> getStaticIconModels() {
        ArrayList<StaticIconModel> models = new ArrayList<>();
        // One model per name in the site array, each with the same logo drawable.
        for (String name : tabFragment.getResources().getStringArray(R.array.social_site_names)) {
            models.add(new StaticIconModel(name, R.drawable.logo));
        }
        return models;
    }

    /**
     * Both resolver outcomes only light the download button; the url and found flag are not read.
     */
    public void onMediaResolved(Main_tabclass tabclass, String url, boolean found) {
        download_enable();
    }

    public void onVideoResolved(Main_tabclass tabclass, String url, boolean found) {
        download_enable();
    }

    /**
     * Lists the items found for the current page once their sizes are read.
     */
    public void showDownloads() {
        // Only items recorded for this decorator under exactly the current url are offered.
        Activity activity = tabFragment.getActivity();
        String url = getCurrentUrl();
        ArrayList<MediaItem> items = new ArrayList<>();
        // The copy is made under the registry lock, so resolvers on other threads cannot change
        // the set while it is read. The dialog then works on this snapshot.
        synchronized (DownloadRegistry.lock) {
            ArrayMap<String, LinkedHashSet> sets = DownloadRegistry.itemsByTab.get(this);
            if (sets != null && sets.get(url) != null) {
                items.addAll(sets.get(url));
            }
        }
        if (items.isEmpty()) {
            Toast.makeText(activity, R.string.no_video_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog loading = new LoadingDialog(activity);
        loading.show();
        // Network calls cannot run on the main thread, so sizes are read on a new thread and the
        // dialog is built back on the UI thread.
        new Thread(() -> {
            for (MediaItem item : items) {
                try {
                    // A HEAD request reads Content-Length without the body. An unknown length of
                    // -1 becomes 0 through max, and any failure also leaves 0. The sizes are
                    // written onto the shared MediaItem objects.
                    HttpURLConnection connection = (HttpURLConnection) new URL(item.url).openConnection();
                    connection.setRequestMethod("HEAD");
                    item.size = Math.max(connection.getContentLengthLong(), 0);
                    connection.disconnect();
                } catch (Exception e) {
                    item.size = 0;
                }
            }
            activity.runOnUiThread(() -> {
                loading.dismiss();
                showDownloadDialog(activity, url, items);
            });
        }).start();
    }

    public void showDownloadDialog(Activity activity, String url, List<MediaItem> items) {
        View view = LayoutInflater.from(activity).inflate(R.layout.browser_download_dialog, null);
        MultipleVideoAdapter adapter = new MultipleVideoAdapter(activity, items);
        ToggleButton selectAll = view.findViewById(R.id.select_all);
        adapter.listener = new ToggleSelectionCallback(selectAll);
        selectAll.setOnClickListener(new SelectAllClickListener(selectAll, adapter));
        RecyclerView list = view.findViewById(R.id.video_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).show();
        view.findViewById(R.id.download_btn).setOnClickListener(v -> {
            // Posting to the main looper runs the download step after this click handler returns.
            Handler handler = new Handler(Looper.getMainLooper());
            // Exactly one selected item goes to the single-item path. Any other count, zero
            // included, dismisses the dialog and passes a copy of the selection, so later changes
            // to the adapter's selection do not reach it.
            if (adapter.selectedItems.size() == 1) {
                handler.post(new DownloadDialogRunnable(this, url, System.currentTimeMillis(), dialog, items, adapter.selectedItems.get(0)));
            } else {
                dialog.dismiss();
                handler.post(new DownloadListRunnable(activity, url, this, new ArrayList<>(adapter.selectedItems), null));
            }
        });
    }

    public void startDownload(Main_tabclass tabclass, String url, long time, Dialog dialog, List<MediaItem> items, MediaItem item) {
        // The list dialog is closed first, then only the chosen item is queued.
        dialog.dismiss();
        downloadMediaItems(url, tabclass, items, item);
    }

    /**
     * Queues the given item, or every item when it is null, into the download folder.
     */
    public void downloadMediaItems(String url, Main_tabclass tabclass, List<MediaItem> items, MediaItem item) {
        List<Request> requests = new ArrayList<>();
        // A non-null item queues just that item; null queues the whole list.
        for (MediaItem mediaItem : item != null ? Collections.singletonList(item) : items) {
            // Each file goes to the app's download path under the item's own file name, and every
            // request gets the same group id.
            Request request = new Request(mediaItem.url, MyApp.down_path + "/" + mediaItem.fileName);
            request.setGroupId(-1246295935);
            requests.add(request);
        }
        // The enqueue result is not checked; the toast is shown as soon as the requests are handed
        // to Fetch.
        MyApp.fetch.enqueue(requests, result -> { });
        Toast.makeText(tabFragment.getActivity(), R.string.download_started, Toast.LENGTH_SHORT).show();
    }
}
