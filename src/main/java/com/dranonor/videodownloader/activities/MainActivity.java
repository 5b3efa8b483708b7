/*
 * Runs the app's main screen: a three-page ViewPager holding TabFragment's tab switcher, a
 * ProgressFragment and a DownloadedFragment, with a bottom bar, a side drawer, a banner ad and an
 * exit dialog that carries a native ad. onCreate does the wiring in a fixed order: it asks for
 * storage permission, builds the exit dialog, measures screenHeight, starts the exit-dialog ad,
 * binds the drawer rows, loads the banner and finally sets up the pager. Much of the shared state
 * is static (activity, screenHeight, link_app, the delete-toast flag), and other screens are
 * reached through their static instances such as TabFragment.tabFragment, TabController.instance
 * and Main_tabclass.instance. A back press moves from drawer to WebView history to tab removal and
 * then to the exit dialog. A delete request published by MainActivityViewModel1 is launched here
 * and completed in onActivityResult.
 */
package com.dranonor.videodownloader.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.ads.SplashOpenAds;
import com.dranonor.videodownloader.fragment.DownloadedFragment;
import com.dranonor.videodownloader.fragment.FinishedVideofragment;
import com.dranonor.videodownloader.fragment.ProgressFragment;
import com.dranonor.videodownloader.fragment.TabFragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabSwitcher;

import java.util.ArrayList;

import app.MainPagerAdapter;
import app.ads.AdConfig;
import app.ads.InterstitialManager;
import app.tabs.ui.AddTabClickListener;
import app.tabs.ui.BrowserTab;
import app.tabs.ui.OwnerHolder;
import app.tabs.ui.TabController;
import app.tabs.ui.TabMenuItemListener;
import app.tabs.ui.TabSwitcherClickListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to the running instance in onCreate; onBackPressed and the toolbar's navigation listener
     * reach the activity through this static field.
     */
    public static MainActivity activity;
    public static MainActivity getActivity;
    public static MainActivity start_act;
    /**
     * Display height in pixels, read in onCreate; a fifth of it sizes the exit dialog's spacer and
     * the native ad's media view, so a 2000 px screen gives 400 px for each.
     */
    public static int screenHeight;
    /**
     * link_app holds the launch intent's data URI as text and appLinkReceived records that one
     * arrived; both are static and only ever set, not cleared, in this class.
     */
    public static String link_app;
    public static boolean appLinkReceived;
    /**
     * Set true when openSettingsDialog sends the user to this app's page in system settings.
     */
    public static boolean sentToSettings;
    public static int play_video_main;
    public static boolean deleteToastShown;
    /**
     * Static and public, so it is visible outside this class; onBackPressed clears it when it
     * closes a tab.
     */
    public static boolean homeSiteOpened;
    public static String LOG_TAG = "ActivityCrop";
    /**
     * Starts false for each activity instance, so a recreated activity gets its own single banner
     * retry.
     */
    public boolean bannerRetried = false;
    /**
     * Both live inside exitDialog: back_fram is found in onCreate and back_space in
     * start_activity_ads_back, which gives it a fifth of screenHeight.
     */
    public FrameLayout back_fram;
    public Space back_space;
    public FrameLayout fram1;
    /**
     * Both are looked up from R.id.drawer, so they name the same DrawerLayout; drawer gets the
     * slide listener and drawerLayout is used for opening and closing.
     */
    public DrawerLayout drawer, drawerLayout;
    /**
     * ads_layout is made visible again whenever onBackPressed closes a tab.
     */
    public FrameLayout ads_layout, frameLayout;
    public RelativeLayout r1;
    /**
     * Pages 0, 1 and 2 hold the tab switcher, ProgressFragment and DownloadedFragment, in the
     * order setupViewPager adds them.
     */
    public ViewPager viewPager;
    /**
     * Bottom-bar items: each layout is a click target routed to onClick, and each icon and text
     * pair is recoloured by chnageBottomTabIconColor.
     */
    public LinearLayout tablayout, progresslayout, finishlayout;
    public ImageView tab_img, prog_img, finish_img;
    public TextView tab_text, prog_text, finish_text;


    /**
     * ll_banner receives each AdView built by Google_Adaptive_Banner, and banner_txt is emptied
     * once a banner loads.
     */
    public LinearLayout ll_banner;
    public TextView banner_txt;
    /**
     * Drawer rows, except top, which is found in exitDialog and is hidden by
     * start_activity_ads_back when there is no network.
     */
    public LinearLayout rate, privacy, histry, seting, secure_folder, share_app, bookmark, top, howtodownload;
    /**
     * Built in onCreate from customview_exit and shown from onBackPressed; it also holds the
     * native ad placeholder.
     */
    public Dialog exitDialog;
    /**
     * The native ad currently shown in exitDialog; a newer ad destroys it before replacing it, and
     * onDestroy destroys the last one.
     */
    public NativeAd back_unifiedNativeAds;
    public NativeAd unifiedSmallNativeAds;
    /**
     * back_lytTempBig is made visible while the exit-dialog ad is requested and is hidden when the
     * first ad reveals the placeholder.
     */
    public FrameLayout lytTempBig, lytTempBig1, back_lytTempBig;
    /**
     * yes, no and rating belong to exitDialog and get their listeners in onBackPressed; btnexit,
     * btnno and rateus belong to dialog_backpress and are wired in onCreate.
     */
    public RelativeLayout yes, no, rating;
    public TextView btnexit, btnno, rateus;
    /**
     * A second dialog built from the exit_dialog layout, with exit, stay and rate buttons wired in
     * onCreate.
     */
    public Dialog dialog_backpress;
    /**
     * Page index kept by onClick and the page listener; setupViewPager runs before either sets it,
     * so TabFragment.newInstance gets 0 on first creation.
     */
    public int pos;
    /**
     * Created on first use in setupViewPager and kept for this instance, unlike the static
     * TabFragment.tabFragment.
     */
    public DownloadedFragment downloadedFragment;
    public ProgressFragment progressFragment;
    public MainPagerAdapter adapterMainPager;
    public SharedPref sharedPref;

    /**
     * Builds a plain-text share chooser whose text is R.string.sharemsg, a blank line and the
     * store page address formed from the package name; it is static so any Context can start it.
     */
    public static void ShareApp(Context packageContext) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareMessage = packageContext.getResources().getString(R.string.sharemsg) + "\n\nhttps://play.google.com/store/apps/details?id=" + packageContext.getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, packageContext.getResources().getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        packageContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Loads a native ad into the exit dialog (exitDialog). It needs exitDialog and back_fram to exist
     * already, so it runs only after onCreate has inflated the dialog.
     */
    private void loadGoogleNativeAds_back() {

        // Native ads come from AdConfig.nativeAdUnitId; the native listener below fills the
        // placeholder each time an ad arrives.
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeAdUnitId);
        // Looked up once and captured by the listener, so every loaded ad replaces whatever the
        // placeholder held.
        FrameLayout fl_adplaceholder = exitDialog.findViewById(R.id.fl_adplaceholder);
        NativeAd.OnNativeAdLoadedListener adListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                back_fram.setBackgroundColor(getResources().getColor(R.color.def));
                // The previous ad is destroyed before the field is overwritten, so at most one
                // native ad is held at a time.
                if (back_unifiedNativeAds != null) {
                    back_unifiedNativeAds.destroy();
                }
                back_unifiedNativeAds = nativeAd;
                // On the first ad the placeholder is revealed and back_lytTempBig hidden; later
                // ads find it already visible and skip this.
                if (fl_adplaceholder.getVisibility() == View.GONE) {
                    fl_adplaceholder.setVisibility(View.VISIBLE);
                    back_lytTempBig.setVisibility(View.GONE);
                }
                // Inflated with a null parent, so the view gets its layout params from addView;
                // removeAllViews first leaves only this ad in the placeholder.
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ads_native_google, null);
                populateUnifiedNativeAdsView_back(nativeAd, adView);
                fl_adplaceholder.removeAllViews();
                fl_adplaceholder.addView(adView);
            }
        };
        builder.forNativeAd(adListener).build();
        // The loader built at the end of this chain carries both the native listener and this
        // AdListener, and it is the one that requests the ad.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                super.onAdFailedToLoad(loadAdError);

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shown when the user denied storage access while the system still offers a rationale;
     * setCancelable(false) means only the Ok button closes it.
     */
    private void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle("Required Permissions");
        builder.setMessage("You need to allow access to Media.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Checks again before asking, so a grant made in the meantime does not bring up
                // another system prompt.
                if (!permissionAlreadyGranted())
                    requestPermission();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // The title set on the created dialog replaces the one given to the builder.
        dialog.setTitle("Required Permission");
        dialog.show();

    }

    /**
     * Used when the system will no longer show the permission prompt; the only way out is the
     * button that sends the user to system settings.
     */
    private void openSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle("Required Permissions");
        builder.setMessage("This app require permission to use awesome feature. Grant them in app settings.");
        builder.setPositiveButton("Take Me To SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sentToSettings = true;
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Uri.fromParts builds a package URI naming this app, which tells the settings
                // action whose details page to open.
                Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                intent.setData(uri);
                // onActivityResult has no branch for request code 101, so returning from settings
                // triggers nothing here.
                MainActivity.this.startActivityForResult(intent, 101);
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * True only when both read and write external storage are granted; if either one is missing
     * the result is false.
     */
    private boolean permissionAlreadyGranted() {
        int readExternalFilePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalFilePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return readExternalFilePermission == PackageManager.PERMISSION_GRANTED && writeExternalFilePermission == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Registers each asset view with the NativeAdView before filling it, and calls setNativeAd
     * last, once all asset views are bound.
     */
    private void populateUnifiedNativeAdsView_back(NativeAd nativeAd, NativeAdView adView) {
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        // Same sizing as back_space: for example, a screenHeight of 1920 gives a media view 384 px
        // tall at full width.
        layoutParams.height = screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // A missing icon sets GONE and frees its space, while a missing body or call-to-action
        // only goes INVISIBLE and keeps its place in the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        adView.setNativeAd(nativeAd);
    }


    /**
     * Runs renderUI behind a progress dialog. renderUI works on views, so it runs in onPostExecute
     * on the main thread, not in doInBackground.
     */
    public class LoadUI extends AsyncTask<Void, Void, Void> {
        /**
         * Created in the constructor, so onPreExecute and onPostExecute work on the same dialog.
         */
        public ProgressDialog progressDialog;

        public LoadUI(Context context) {
            progressDialog = new ProgressDialog(context);

        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Returns at once, so onPostExecute follows right after the dialog is shown, and
            // renderUI still runs on the main thread.
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            MainActivity.this.renderUI();
            // Cancels only if the dialog is still showing once renderUI returns.
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    // Adds the first tab and wires the tab switcher's listeners and toolbar menu
    private void renderUI() {
        // The loop runs once with i = 0, so exactly one tab is made by
        // TabController.instance.createTab(0, "", 1) and added to TabFragment's switcher.
        for (int i = 0; i < 1; i++) {
            TabSwitcher tabSwitcher = TabFragment.tabFragment.tabSwitcher;
            Tab tab = TabController.instance.createTab(i,
                    "", 1);
            tabSwitcher.addTab(tab);
        }
        TabController tabController = TabController.instance;
        TabSwitcher ownerSwitcher = TabFragment.tabFragment.tabSwitcher;
        // throw null raises a NullPointerException, so a missing TabController.instance stops
        // setup before any listener is attached; each later block reads the instance again and
        // checks it again.
        if (tabController == null) {
            throw null;
        } else {
            // The add-tab button is given an OwnerHolder that wraps the controller.
            ownerSwitcher.showAddTabButton(new OwnerHolder(tabController));
            TabController addController = TabController.instance;
            TabSwitcher addSwitcher = TabFragment.tabFragment.tabSwitcher;
            if (addController == null) {
                throw null;
            } else {
                AddTabClickListener addTabListener = new AddTabClickListener(addController, addSwitcher);
                // The plus drawable is the toolbar's navigation icon, with the add-tab listener.
                Drawable drawable = AppCompatResources.getDrawable(addSwitcher.getContext(), R.drawable.ic_plus);
                addSwitcher.setToolbarNavigationIcon(drawable, addTabListener);
                TabSwitcher clickSwitcher = TabFragment.tabFragment.tabSwitcher;
                TabController clickController = TabController.instance;
                if (clickController == null) {
                    throw null;
                } else {
                    // Links the switcher with a TabSwitcherClickListener, after which
                    // inflateToolbarMenu loads R.menu.tab_switcher with a TabMenuItemListener that
                    // also gets this activity.
                    TabSwitcher.setupWithMenu(clickSwitcher, new TabSwitcherClickListener(clickController, clickSwitcher));
                    TabController menuController = TabController.instance;
                    TabSwitcher menuSwitcher = TabFragment.tabFragment.tabSwitcher;
                    if (menuController == null) {
                        throw null;
                    } else {
                        menuSwitcher.inflateToolbarMenu(R.menu.tab_switcher, new TabMenuItemListener(menuController, this, menuSwitcher));
                    }
                }
            }
        }
    }

    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Both permissions are requested together under code 1, which onRequestPermissionsResult
        // matches; results come back in this order, read first and then write.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for request code 7 finishes the activity.
        if (requestCode == 7 && resultCode != RESULT_OK) {
            finish();
        }
        // 4147 is the code onCreate's observer uses to launch the IntentSender; on success it
        // calls MainActivityViewModel1.deletePendingImage, finishes VideoPlayActivity's static
        // instance and reloads the finished list from MyApp.down_path, using each static instance
        // directly.
        if (resultCode == RESULT_OK && requestCode == 4147) {

            MainActivityViewModel1.deletePendingImage();
            VideoPlayActivity.videoPlayActivity.finish();
            FinishedVideofragment.finishedVideofragment.getVideoList(MyApp.down_path);
            // deleteToastShown is static, so the success toast is shown at most once per process.
            if (!deleteToastShown) {
                deleteToastShown = true;
                Toast.makeText(this, "Delete Successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        final String loadUrl = Main_tabclass.instance.loadUrl;

        // The exit-dialog buttons are wired again on every back press, so each one dismisses
        // exitDialog before it acts.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                finishAffinity();
                finish();
            }
        });
        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                String packageName = getPackageName();
                try {
                    // Tries the market scheme first; if no app handles it,
                    // ActivityNotFoundException leads to the store's web page for the same
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        // Cleared on every back press, even one that only closes the drawer.
        SplashOpenAds.appOpenAd = null;
        // An open drawer takes the whole back press: it closes and nothing else happens.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // This WebView comes from Main_tabclass.instance's switcher, while the tab checks below
        // read TabFragment.tabFragment's switcher.
        final WebView currentWebView = ((BrowserTab) Main_tabclass.instance.tabSwitcher.getSelectedTab()).webView;

        // On page 0: go back in the WebView's history when it can, else close the selected tab
        // when there is more than one, else go to the exit dialog; on pages 1 and 2 back returns
        // to page 0.
        if (viewPager.getCurrentItem() == 0) {
            if (currentWebView != null && currentWebView.canGoBack()) {
                currentWebView.goBack();
            } else if (TabFragment.tabFragment.tabSwitcher.getSelectedTab() != null) {
                WebView webView = ((BrowserTab) Main_tabclass.instance.tabSwitcher.getSelectedTab()).webView;
                // For example, with 3 tabs and no history a back press closes the selected tab and
                // leaves 2; with 1 tab the exit branch below runs.
                if (TabFragment.tabFragment.tabSwitcher.getCount() > 1) {

                    // A tab whose WebView is null is not closed; the exit dialog opens instead.
                    if (webView != null) {
                        homeSiteOpened = false;
                        // Reached through the static activity field; homeSiteOpened is cleared as
                        // the tab goes away.
                        activity.ads_layout.setVisibility(View.VISIBLE);
                        TabSwitcher tabSwitcher = TabFragment.tabFragment.tabSwitcher;
                        tabSwitcher.removeTab(tabSwitcher.getSelectedTab());
                    } else {
                        exitDialog.show();
                    }
                } else {
                    exitDialog.show();
                    // These listeners replace the ones set at the top of this method with the same
                    // behaviour.
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exitDialog.dismiss();
                        }
                    });
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exitDialog.dismiss();
                            finishAffinity();
                            finish();
                        }
                    });
                    rating.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exitDialog.dismiss();
                            String packageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        }
                    });
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);

                    } else if (InterstitialManager.interstitialAd != null) {
                        InterstitialManager.showAd(this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exitDialog.show();
                            }
                        }, 200);

                    } else {
                        exitDialog.show();
                    }

                }
            }
        } else {
            // The page listener then recolours the bottom bar for page 0.
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each item records the page being left in pos, recolours the bar and moves the pager;
        // when the page really changes, onPageSelected recolours again and sets pos to the new
        // page.
        switch (v.getId()) {
            case R.id.finishlayout:
                pos = viewPager.getCurrentItem();
                chnageBottomTabIconColor(2);
                viewPager.setCurrentItem(2);
                return;

            case R.id.progresslayout:
                pos = viewPager.getCurrentItem();
                chnageBottomTabIconColor(1);
                viewPager.setCurrentItem(1);
                return;

            case R.id.tablayout:
                pos = viewPager.getCurrentItem();
                chnageBottomTabIconColor(0);
                viewPager.setCurrentItem(0);
                return;

            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The request runs asynchronously: onCreate goes on, and the answer arrives later in
        // onRequestPermissionsResult.
        if (!permissionAlreadyGranted()) {
            requestPermission();
        }
        MyApp.setStatusBarGradiant(this);
        // Set early, because listeners created below and onBackPressed reach the activity through
        // this static field.
        activity = this;
        ((MyApp) getApplication()).applyStatusBarGradient(this);
        viewPager = findViewById(R.id.viewPager);
        drawer = findViewById(R.id.drawer);
        seting = findViewById(R.id.seting);
        ads_layout = findViewById(R.id.ads_layout);
        ((MyApp) getApplication()).setCurrentActivity(this);
        DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The drawer is only allowed on the browser page
                if (viewPager.getCurrentItem() == 1) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else if (viewPager.getCurrentItem() == 2) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
        // throw null raises a NullPointerException when the layout has no R.id.drawer.
        if (drawer == null) {
            throw null;
        }
        drawer.addDrawerListener(drawerListener);
        // A data URI in the launch intent is kept in link_app, and appLinkReceived marks that one was
        // received.
        if (getIntent().getData() != null) {
            // Only the data URI's string form is kept; the intent's other extras are not read
            // here.
            link_app = getIntent().getData().toString();
            appLinkReceived = true;
        }
        // A new MutableLiveData is installed on each creation and exposed through
        // permissionNeededForDelete before it is observed, so the observer below belongs to this
        // activity's lifecycle.
        MainActivityViewModel1._permissionNeededForDelete = new MutableLiveData<>();
        MainActivityViewModel1.permissionNeededForDelete = MainActivityViewModel1._permissionNeededForDelete;
        MainActivityViewModel1.getPermissionNeededForDelete().observe(this, new Observer<IntentSender>() {
            @Override
            public void onChanged(IntentSender intentSender) {
                // A non-null IntentSender is launched with request code 4147, whose RESULT_OK is
                // handled in onActivityResult; a null value is ignored.
                if (intentSender != null) {
                    try {
                        startIntentSenderForResult(intentSender, 4147, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        start_act = this;
        // exitDialog and its child views must exist before start_activity_ads_back and
        // onBackPressed, which use them without null checks.
        exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.customview_exit);
        // Replaces the dialog window's default background with a transparent one.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        drawerLayout = findViewById(R.id.drawer);
        howtodownload = findViewById(R.id.howtodownload);
        no = exitDialog.findViewById(R.id.cancel);
        yes = exitDialog.findViewById(R.id.exit);
        rating = exitDialog.findViewById(R.id.rating);
        top = exitDialog.findViewById(R.id.top);
        back_fram = exitDialog.findViewById(R.id.fram);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // heightPixels is the height of the default display in its current orientation.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // This has to run before start_activity_ads_back, which sizes views from screenHeight.
        screenHeight = displaymetrics.heightPixels;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        start_activity_ads_back();

        sharedPref = new SharedPref(this);
        seting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);

                startActivity(intent);

            }
        });
        howtodownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, HowToDownActivity.class);
                startActivity(intent);
            }
        });
        // Hides the soft keyboard using the tapped view's window token before opening the drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) MainActivity.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        bookmark = findViewById(R.id.bookmark);
        histry = findViewById(R.id.histry);
        privacy = findViewById(R.id.privacy);
        share_app = findViewById(R.id.share_app);
        rate = findViewById(R.id.rate);
        secure_folder = findViewById(R.id.secure_folder);

        // This row only closes the drawer.
        secure_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                // Opens the store page for this package through ACTION_VIEW, with
                // FLAG_ACTIVITY_NEW_TASK set on the intent.
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                ShareApp(MainActivity.this);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.google.com/"));
                startActivity(i);
            }
        });
        // Bookmark and history both open HistoryActivity with request code 111 and differ only in
        // the extra key; onActivityResult has no branch for 111.
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                intent.putExtra("bookmark", "bookmark");
                startActivityForResult(intent, 111);

            }
        });
        histry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                intent.putExtra("history", "history");
                startActivityForResult(intent, 111);
            }
        });
        ll_banner = findViewById(R.id.ll_banner);
        banner_txt = findViewById(R.id.banner_txt);
        // The retry after a failure uses the same ad unit id.
        Google_Adaptive_Banner(AdConfig.adaptiveBannerAdUnitId);
        tab_img = findViewById(R.id.tab_img);
        prog_img = findViewById(R.id.prog_img);
        finish_img = findViewById(R.id.finish_img);
        tab_text = findViewById(R.id.tab_text);
        prog_text = findViewById(R.id.prog_text);
        finish_text = findViewById(R.id.finish_text);
        tablayout = findViewById(R.id.tablayout);
        progresslayout = findViewById(R.id.progresslayout);
        finishlayout = findViewById(R.id.finishlayout);
        tablayout.setOnClickListener(this);
        progresslayout.setOnClickListener(this);
        finishlayout.setOnClickListener(this);
        // Built here with a transparent window background and its own inflated view, separate from
        // exitDialog.
        dialog_backpress = new Dialog(this);
        dialog_backpress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        dialog_backpress.setContentView(v);

        btnexit = dialog_backpress.findViewById(R.id.btnexit);
        btnno = dialog_backpress.findViewById(R.id.btnno);
        rateus = dialog_backpress.findViewById(R.id.rateus);
        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog_backpress.dismiss();

                String packageName = getPackageName();
                try {
                    // Same fallback as exitDialog's rating button: the market scheme first, then
                    // the store's web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_backpress.dismiss();
                // finishAffinity finishes this activity and those below it in the same task that
                // share its affinity.
                finishAffinity();
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_backpress.dismiss();
            }
        });
        // setupViewPager installs the adapter; an offscreen limit of 3 keeps all three pages
        // alive, so the tab switcher's WebViews survive page switches.
        setupViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);
        // The page listener is added after these calls, so the bar is coloured for page 0 directly
        // here.
        chnageBottomTabIconColor(0);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pauses the current tab's WebView while another page is shown
                if (viewPager.getCurrentItem() == 1) {
                    pos = viewPager.getCurrentItem();
                    if (TabFragment.tabFragment.tabSwitcher != null && ((BrowserTab) TabFragment.tabFragment.tabSwitcher.getSelectedTab()).webView != null) {
                        ((BrowserTab) TabFragment.tabFragment.tabSwitcher.getSelectedTab()).webView.onPause();
                    }


                } else if (viewPager.getCurrentItem() == 2) {
                    pos = viewPager.getCurrentItem();
                    if (viewPager != null && ((BrowserTab) TabFragment.tabFragment.tabSwitcher.getSelectedTab()).webView != null) {
                        ((BrowserTab) TabFragment.tabFragment.tabSwitcher.getSelectedTab()).webView.onPause();
                    }
                } else {
                    pos = viewPager.getCurrentItem();
                    if (TabFragment.tabFragment.tabSwitcher != null && ((BrowserTab) TabFragment.tabFragment.tabSwitcher.getSelectedTab()).webView != null) {
                        ((BrowserTab) TabFragment.tabFragment.tabSwitcher.getSelectedTab()).webView.onResume();
                    }
                }
                // Recolours the bar for the page that was selected, whichever branch ran.
                chnageBottomTabIconColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Prepares exitDialog's ad area: back_space gets a fifth of screenHeight, then when online top
     * and back_lytTempBig are shown and a native ad is requested; when offline top is hidden and
     * no request is made.
     */
    private void start_activity_ads_back() {
        this.back_lytTempBig = exitDialog.findViewById(R.id.lytTempBig);
        this.back_space = exitDialog.findViewById(R.id.space);
        ViewGroup.LayoutParams layoutParams = this.back_space.getLayoutParams();
        layoutParams.height = screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.back_space.setLayoutParams(layoutParams);
        if (isConnected()) {
            this.top.setVisibility(View.VISIBLE);
            this.back_lytTempBig.setVisibility(View.VISIBLE);
            loadGoogleNativeAds_back();
            return;
        }
        this.top.setVisibility(View.GONE);
    }

    public void Google_Adaptive_Banner(String adUnitId) {

        // Each call creates and appends its own AdView, so after a retry ll_banner holds both
        // views.
        AdView adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        this.ll_banner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size is the fixed AdSize.BANNER, set before loadAd.
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Empties banner_txt once a banner arrives.
                banner_txt.setText("");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Retries the banner once after the first failure
                if (!MainActivity.this.bannerRetried) {
                    MainActivity.this.bannerRetried = true;
                    MainActivity.this.Google_Adaptive_Banner(AdConfig.adaptiveBannerAdUnitId);
                }
            }
        });
    }

    /**
     * Highlights one item: its icon takes the ic_se_ variant and its text turns orange, while the
     * other two get plain icons and gray text; any position other than 0, 1 or 2 changes nothing.
     */
    public void chnageBottomTabIconColor(int position) {
        if (position == 0) {
            this.tab_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_se_home));
            this.prog_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
            this.finish_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery));
            this.tab_text.setTextColor(getResources().getColor(R.color.orange));
            this.prog_text.setTextColor(getResources().getColor(R.color.gray));
            this.finish_text.setTextColor(getResources().getColor(R.color.gray));
        } else if (position == 1) {
            this.tab_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
            this.prog_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_se_download));
            this.finish_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery));
            this.tab_text.setTextColor(getResources().getColor(R.color.gray));
            this.prog_text.setTextColor(getResources().getColor(R.color.orange));
            this.finish_text.setTextColor(getResources().getColor(R.color.gray));
        } else if (position == 2) {
            this.tab_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
            this.prog_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
            this.finish_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_se_gallery));
            this.tab_text.setTextColor(getResources().getColor(R.color.gray));
            this.prog_text.setTextColor(getResources().getColor(R.color.gray));
            this.finish_text.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * False when there is no active network, when it is unavailable or not connected, and also
     * when the lookup throws.
     */
    public boolean isConnected() {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty array counts as denied; otherwise index 0 is read and index 1 is write, in
            // the order requestPermission asked.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                boolean showReadRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean showWriteRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // While the system still offers a rationale for either permission, openDialog asks
                // again; when it offers none for both, as after a permanent denial,
                // openSettingsDialog points to settings.
                if (showReadRationale || showWriteRationale) {
                    openDialog();
                } else {
                    openSettingsDialog();
                }
            } else {
                Toast.makeText(this, "Permission granted Successfully..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        this.adapterMainPager = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setCurrentItem(1);
        // TabFragment.tabFragment is static and reused once set, so recreated activities share the
        // same TabFragment; the other two fragments are fields of this instance.
        if (TabFragment.tabFragment == null) {
            TabFragment.tabFragment = TabFragment.newInstance(this.pos);
        }

        if (this.progressFragment == null) {
            this.progressFragment = new ProgressFragment();
        }
        if (this.downloadedFragment == null) {
            this.downloadedFragment = new DownloadedFragment();
        }
        // The adding order fixes page indices 0, 1 and 2, which onClick, onBackPressed and the
        // page listener rely on.
        this.adapterMainPager.addFragment(TabFragment.tabFragment, "1");
        this.adapterMainPager.addFragment(this.progressFragment, "2");
        this.adapterMainPager.addFragment(this.downloadedFragment, "3");
        viewPager.setAdapter(this.adapterMainPager);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The exit dialog's native ad goes with the screen.
        if (back_unifiedNativeAds != null) {
            back_unifiedNativeAds.destroy();
        }
        super.onDestroy();
    }

}
