/*
 * Runs the app's main screen: a three-page ViewPager (tab, progress and downloaded fragments)
 * switched by a custom bottom bar, a navigation drawer whose entries open other screens or outside
 * intents, and a prebuilt exit dialog that can hold a native ad. onCreate asks for storage read
 * and write access, sizes ad areas from the screen height, starts interstitial and native ad
 * loading, and observes MainActivityViewModel1 so that a delete-permission IntentSender is
 * launched under request code 4147. onActivityResult and onRequestPermissionsResult close those
 * loops: a confirmed delete refreshes the finished-video list, and a refused permission leads to
 * either a rationale dialog or a settings dialog. Static fields such as activity, start_act,
 * tabFragment, link_app and screenHeight expose this instance and its state to other classes.
 */
package com.dranonor.videodownloader.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.ads.open_ads;
import com.dranonor.videodownloader.fragment.DownloadedFragment;
import com.dranonor.videodownloader.fragment.FinishedVideofragment;
import com.dranonor.videodownloader.fragment.ProgressFragment;
import com.dranonor.videodownloader.fragment.TabFragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.MainPagerAdapter;
import app.ads.AdConfig;
import app.ads.InterstitialManager;

public class MainActivity1 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned only in onCreate, so as statics they point at the most recently created instance
     * until another one overwrites them.
     */
    public static MainActivity1 start_act;
    public static MainActivity1 activity;
    public static MainActivity1 getActivity;
    // set once the delete toast has been shown
    public static boolean deleteToastShown;
    public static int play_video_main;
    /**
     * String form of the data URI the activity was launched with; it is only written when that
     * data is non-null, so a later launch without data leaves the earlier value in place.
     */
    public static String link_app;

    public ViewPager viewPager;
    public FrameLayout ads_layout;
    public DrawerLayout drawer;
    public static boolean sentToSettings ;
    /**
     * Display height in pixels, set in onCreate; both the ad media view and the placeholder space
     * are sized to a fifth of it, so a 1920 px screen gives 384 px.
     */
    public static int screenHeight;
    public DrawerLayout drawerLayout;
    public LinearLayout seting, howtodownload;
    public LinearLayout bookmark, histry, privacy, share_app, rate, secure_folder;

    /**
     * Static, and setupViewPager only creates it when null, so an activity created again reuses
     * the fragment built by an earlier instance together with the pos it was given then.
     */
    public static TabFragment tabFragment;
    public ProgressFragment progressFragment;
    public DownloadedFragment downloadedFragment;
    public MainPagerAdapter adapterMainPager;

    //button & text & images
    public ImageView tab_img, prog_img, finish_img;
    public TextView tab_text, prog_text, finish_text;
    public LinearLayout tablayout, progresslayout, finishlayout;
    /**
     * Page index that the bottom bar records just before switching pages; it is still 0 when
     * TabFragment.newInstance first receives it.
     */
    public int pos;

    public Dialog dialog_backpress;
    public TextView btnexit, btnno, rateus;
    public Dialog exitDialog;
    public RelativeLayout no, yes, rating;

    public FrameLayout back_fram;
    /**
     * Native ad currently shown in the exit dialog; each newly loaded ad destroys the previous
     * one, and onDestroy destroys the last one.
     */
    public NativeAd back_unifiedNativeAds;
    public Space back_space;
    public LinearLayout back_adView_start;
    public FrameLayout back_lytTempBig;

    public LinearLayout top;


    public SharedPref sharedPref;


    /**
     * Static so any Context can use it: the body is the share message, a blank line, then the
     * store listing built from the package name, and the subject is the app name, offered through
     * a chooser.
     */
    public static void ShareApp(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareBody = context.getResources().getString(R.string.sharemsg) + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName();

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));

    }

    /**
     * Requests one native ad for the exit dialog. The listener reads back_fram, back_lytTempBig
     * and views inside exitDialog, so onCreate must build the dialog and run
     * start_activity_ads_back before this is called.
     */
    private void loadGoogleNativeAds_back() {

        AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeAdUnitId);


        // Looked up once outside the callback; the listener captures this reference, so the
        // dialog's content view must not be replaced later.
        FrameLayout fl_adplaceholder = exitDialog.findViewById(R.id.fl_adplaceholder);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // The frame only gets its background colour once an ad has actually arrived.
                back_fram.setBackgroundColor(getResources().getColor(R.color.def));
                if (back_unifiedNativeAds != null) {
                    back_unifiedNativeAds.destroy();
                }
                back_unifiedNativeAds = unifiedNativeAd;

                // The real container replaces the temporary layout only while the container is
                // still GONE; when a later ad loads, both keep their current visibility.
                if (fl_adplaceholder.getVisibility() == View.GONE) {
                    fl_adplaceholder.setVisibility(View.VISIBLE);
                    back_lytTempBig.setVisibility(View.GONE);
                }
                // Inflated without a parent and added only after removeAllViews, so the
                // placeholder holds exactly one ad view at a time.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ads_native_google, null);
                populateUnifiedNativeAdsView_back(unifiedNativeAd, adView);
                fl_adplaceholder.removeAllViews();
                fl_adplaceholder.addView(adView);

            }
        }).build();
        // The builder still carries the native-ad listener set above, so this second build() makes
        // a loader that has both listeners; the result of the first build() is discarded.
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
     * Rationale dialog shown when at least one storage permission can still be asked for; it
     * cannot be cancelled, so the user has to press Ok. The title set on the created dialog
     * replaces the builder's title.
     */
    private void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity1.this, R.style.AlertDialog);
        builder.setTitle("Required Permissions");
        builder.setMessage("You need to allow access to Media.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Checks again before asking, so no request goes out if both permissions were
                // granted in the meantime.
                if (!permissionAlreadyGranted()) {
                    requestPermission();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setTitle("Required Permission");
        dialog.show();
    }

    /**
     * Sets sentToSettings before leaving so the return from the settings screen can be recognised;
     * request code 101 marks that result.
     */
    private void openSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity1.this, R.style.AlertDialog);
        builder.setTitle("Required Permissions");
        builder.setMessage("This app require permission to use awesome feature. Grant them in app settings.");
        builder.setPositiveButton("Take Me To SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sentToSettings=true;
                dialog.cancel();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent,101);
            }
        });
        builder.setCancelable(false);
        builder.show();

    }


    /**
     * True only when both READ and WRITE external storage are granted; holding one of them alone
     * counts as not granted.
     */
    private boolean permissionAlreadyGranted() {
        int readExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return readExternalPermission == PackageManager.PERMISSION_GRANTED
                && writeExternalPermission == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Fills the inflated ad layout from the loaded ad. Every asset view is registered on the
     * NativeAdView before setNativeAd is called at the end, and the media view takes the same
     * screenHeight / 5 height as the placeholder space.
     */
    private void populateUnifiedNativeAdsView_back(NativeAd nativeAd, NativeAdView adView) {
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));


        MediaView mediaView = adView.findViewById(R.id.ad_media);

        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        params.height = screenHeight / 5;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaView.setLayoutParams(params);

        adView.setMediaView(mediaView);
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // A missing icon hides its view entirely (GONE), so the layout closes the gap.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        // A missing body, like a missing call to action below, uses INVISIBLE rather than GONE, so
        // the view still takes its space and the layout stays the same.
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


    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Both permissions go in one request with code 1, and onRequestPermissionsResult reads the
        // results in this order: index 0 is read, index 1 is write.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }

    /**
     * Pages are added in a fixed order, 0 tab, 1 progress, 2 downloaded; the bottom bar indices in
     * chnageBottomTabIconColor and onClick depend on this order. The progress and downloaded
     * fragments are instance fields, so each new activity builds its own.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapterMainPager = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setCurrentItem(1);

        if (tabFragment == null) {
            tabFragment = TabFragment.newInstance(pos);
        }

        if (progressFragment == null) {
            progressFragment = new ProgressFragment();
        }

        if (downloadedFragment == null) {
            downloadedFragment = new DownloadedFragment();
        }

        adapterMainPager.addFragment(tabFragment, "1");
        adapterMainPager.addFragment(progressFragment, "2");
        adapterMainPager.addFragment(downloadedFragment, "3");

        viewPager.setAdapter(adapterMainPager);
    }


    /**
     * Reserves a screenHeight / 5 space in the exit dialog, which is the same height the media
     * view gets. When a network is connected it shows the ad area with its temporary layout and
     * starts the load; otherwise the top ad area is hidden and no request is made.
     */
    private void start_activity_ads_back() {

        back_lytTempBig = exitDialog.findViewById(R.id.lytTempBig);

        back_space = exitDialog.findViewById(R.id.space);

        ViewGroup.LayoutParams params = back_space.getLayoutParams();
        params.height = screenHeight / 5;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        back_space.setLayoutParams(params);

        if (isConnected()) {
            top.setVisibility(View.VISIBLE);
            back_lytTempBig.setVisibility(View.VISIBLE);
            loadGoogleNativeAds_back();
        } else {
            top.setVisibility(View.GONE);
        }

    }


    /**
     * Index 0, 1 or 2 chooses the item that gets the selected drawable and orange text, while the
     * other two get the plain drawables and gray text; any other index changes nothing.
     */
    public void chnageBottomTabIconColor(int index) {

        if (index == 0) {
            tab_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_se_home));
            prog_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
            finish_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery));

            tab_text.setTextColor(getResources().getColor(R.color.orange));
            prog_text.setTextColor(getResources().getColor(R.color.gray));
            finish_text.setTextColor(getResources().getColor(R.color.gray));
        } else if (index == 1) {
            tab_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
            prog_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_se_download));
            finish_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery));

            tab_text.setTextColor(getResources().getColor(R.color.gray));
            prog_text.setTextColor(getResources().getColor(R.color.orange));
            finish_text.setTextColor(getResources().getColor(R.color.gray));
        } else if (index == 2) {
            tab_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
            prog_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
            finish_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_se_gallery));

            tab_text.setTextColor(getResources().getColor(R.color.gray));
            prog_text.setTextColor(getResources().getColor(R.color.gray));
            finish_text.setTextColor(getResources().getColor(R.color.orange));
        }

    }


    /**
     * True only when there is an active network that reports itself both available and connected;
     * a null ConnectivityManager or any other exception gives false.
     */
    public boolean isConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Request 4147 is the system delete confirmation launched by the observer in onCreate. On
     * success the pending item is deleted first and the finished-video list is reloaded from
     * MyApp.down_path afterwards, so the reload no longer contains the deleted file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK for request 7 closes this screen.
        if (requestCode == 7 && resultCode != Activity.RESULT_OK) {
            finish();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 4147) {
            MainActivityViewModel1.deletePendingImage();
            // Reaches the player and the list through their static instances, so both must have
            // been created before the delete flow starts.
            VideoPlayActivity.videoPlayActivity.finish();
            FinishedVideofragment.finishedVideofragment.getVideoList(MyApp.down_path);
            // deleteToastShown is static, so the toast shows at most once for the whole process, not once per
            // delete.
            if (!deleteToastShown) {
                deleteToastShown = true;
                Toast.makeText(this, "Delete Successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back ends this activity at once; super is not called.
     */
    @Override
    public void onBackPressed() {

        finish();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs on every creation until both storage permissions are held.
        if (!permissionAlreadyGranted()) {
            requestPermission();
        }

        MyApp.setStatusBarGradiant(this);
        activity = this;

        ((MyApp) getApplication()).applyStatusBarGradient(this);

        viewPager = findViewById(R.id.viewPager);
        ads_layout = findViewById(R.id.ads_layout);
        drawer = findViewById(R.id.drawer);
        seting = findViewById(R.id.seting);

        ((MyApp) getApplication()).setCurrentActivity(this);
        if (getIntent().getData() != null) {
            link_app = getIntent().getData().toString();
        }

        ads_layout.setVisibility(View.GONE);

        // A new LiveData is created on each onCreate and observed with this activity's lifecycle,
        // so only the current instance reacts. Null values are ignored, and a non-null
        // IntentSender is started under request code 4147.
        MainActivityViewModel1._permissionNeededForDelete = new MutableLiveData<>();
        MainActivityViewModel1.permissionNeededForDelete = MainActivityViewModel1._permissionNeededForDelete;
        MainActivityViewModel1.getPermissionNeededForDelete().observe(this, new Observer<IntentSender>() {
            @Override
            public void onChanged(IntentSender intentSender) {
                if (intentSender != null) {
                    try {
                        startIntentSenderForResult(intentSender, 4147, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The interstitial is loaded only when AdConfig shows that no request has been made yet.
        if (!AdConfig.interstitialRequested) {
            InterstitialManager.loadAd(this);
        } else {
            if (!AdConfig.adsLoaded) {
                if ("no".matches("yes")){
                    InterstitialManager.showAd(this);
                }
            }
        }
        start_act = this;
        open_ads.isAdBlocked = false;

        if (open_ads.openAd == null && MyApp.getInstance() != null) {
            new open_ads(MyApp.getInstance());
        }

        // The exit dialog and its views are built before start_activity_ads_back runs, since that
        // method and the ad loader look up views inside exitDialog and use top and back_fram.
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.customview_exit);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        no = exitDialog.findViewById(R.id.cancel);
        yes = exitDialog.findViewById(R.id.exit);
        rating = exitDialog.findViewById(R.id.rating);
        top = exitDialog.findViewById(R.id.top);
        back_fram = exitDialog.findViewById(R.id.fram);

        drawerLayout = findViewById(R.id.drawer);
        howtodownload = findViewById(R.id.howtodownload);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Height comes from the default display's metrics; it is a static field, so ad sizing
        // elsewhere reads the latest value.
        screenHeight = displayMetrics.heightPixels;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must follow the screenHeight assignment above, or the space and media heights would be
        // computed from zero.
        start_activity_ads_back();
        sharedPref = new SharedPref(this);

        seting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity1.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        howtodownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity1.this, HowToDownActivity.class);
                startActivity(intent);

            }
        });

        // Hides the soft keyboard through the static activity reference (set to this instance
        // earlier in onCreate) before opening the drawer from the start edge.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        bookmark = findViewById(R.id.bookmark);
        histry = findViewById(R.id.histry);
        privacy = findViewById(R.id.privacy);
        share_app = findViewById(R.id.share_app);
        rate = findViewById(R.id.rate);

        secure_folder = findViewById(R.id.secure_folder);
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
                ShareApp(MainActivity1.this);
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.google.com/"));
                startActivity(intent);
            }
        });

        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                // Bookmarks and history open the same HistoryActivity with request code 111, told
                // apart only by which extra key is present.
                Intent intent = new Intent(MainActivity1.this, HistoryActivity.class);
                intent.putExtra("bookmark", "bookmark");
                startActivityForResult(intent, 111);
            }
        });

        histry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity1.this, HistoryActivity.class);
                intent.putExtra("history", "history");
                startActivityForResult(intent, 111);
            }
        });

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


        // The back-press dialog is built once here and its three buttons only dismiss it, rate the
        // app or exit.
        dialog_backpress = new Dialog(MainActivity1.this);
        dialog_backpress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        dialog_backpress.setContentView(view);
        btnexit = dialog_backpress.findViewById(R.id.btnexit);
        btnno = dialog_backpress.findViewById(R.id.btnno);
        rateus = dialog_backpress.findViewById(R.id.rateus);

        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_backpress.dismiss();
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_backpress.dismiss();
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity.
                finishAffinity();
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_backpress.dismiss();
            }
        });

        // Runs after the bottom-bar views are found, because chnageBottomTabIconColor(0) uses
        // them. An offscreen limit of 3 with only three pages keeps every page alive, so switching
        // tabs never recreates a fragment.
        setupViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);

        chnageBottomTabIconColor(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Success needs both entries granted, index 0 for read and index 1 for write, in
                // the order requestPermission asked for them.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Permission granted Successfully..", Toast.LENGTH_SHORT).show();

                } else {
                    boolean showReadRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                    boolean showWriteRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // When neither permission would show a rationale anymore, the system dialog is
                    // usually no longer shown, so the user is sent to app settings; otherwise the
                    // rationale dialog asks again.
                    if (!showReadRationale && !showWriteRationale) {
                        openSettingsDialog();
                    } else {
                        openDialog();
                    }

                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Each bottom-bar item stores the page being left in pos, recolours the bar and then
        // switches pages. For example, on page 2 a tap on progresslayout sets pos to 2, highlights
        // index 1 and shows page 1.
        switch (view.getId()) {
            case R.id.tablayout:

                pos = viewPager.getCurrentItem();
                chnageBottomTabIconColor(0);
                viewPager.setCurrentItem(0);
                break;

            case R.id.progresslayout:
                pos = viewPager.getCurrentItem();
                chnageBottomTabIconColor(1);
                viewPager.setCurrentItem(1);
                break;

            case R.id.finishlayout:
                pos = viewPager.getCurrentItem();
                chnageBottomTabIconColor(2);
                viewPager.setCurrentItem(2);
                break;

        }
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
