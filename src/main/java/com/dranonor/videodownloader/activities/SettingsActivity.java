/*
 * Hosts a settings screen. On creation it sets the layout, wires the back arrow and starts the
 * Mobile Ads SDK. When a network is active, it loads a medium-rectangle banner into the ad
 * container, then places a SettingFragment in the frame. Later fragments are stacked onto the same
 * frame by pushFragment, which also updates the toolbar title. The back arrow and the system back
 * button share one rule: pop one entry while more than one is stacked, otherwise close the
 * activity.
 */
package com.dranonor.videodownloader.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdConfig;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.fragment.SettingFragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate to the most recently created instance of this activity.
     */
    public static SettingsActivity setting;
    public ImageView backImg;
    public TextView titleTV;
    /**
     * Its background switches to the def color only after a banner has finished loading.
     */
    public RelativeLayout adLayout;

    /**
     * Creates a fresh AdView on each call and appends it to ad_view_container, using the unit id
     * from AdConfig.
     */
    private void loadGoogleBanner() {
        BaseAdView  googleBannerView;// your new AdView Object
        FrameLayout layout = findViewById(R.id.ad_view_container);
        googleBannerView = new AdView(this);
        googleBannerView.setAdUnitId(AdConfig.bannerAdUnitId);
        layout.addView(googleBannerView);
        AdRequest adRequest =
                new AdRequest
                        .Builder()
                        .build();
        // Size and unit id are both in place before loadAd is called, since the request uses them.
        googleBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        googleBannerView.loadAd(adRequest);
        // The listener is attached just after loading starts; only onAdLoaded does anything, and
        // the other callbacks are empty.
        googleBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLayout.setBackgroundResource(R.color.def);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Reports true only when an active network exists and says it is both available and connected;
     * any exception during the lookup yields false.
     */
    public boolean isConnected() {

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which falls through to
            // false.
            if (netInfo != null && netInfo.isAvailable()
                    && netInfo.isConnected()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public void onBackPressed() {


        // Popping the last entry would leave the frame empty, so with a single entry the activity
        // finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popFragment();
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setting = this;
        setContentView(R.layout.activity_about);
        ((MyApp) getApplicationContext()).applyStatusBarGradient(this);
        titleTV = findViewById(R.id.titleTV);
        backImg = findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same rule as onBackPressed, so the on-screen arrow and the system back
                // button behave alike.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    popFragment();
                } else {
                    finish();
                }
            }
        });
        adLayout  =findViewById(R.id.abc1);
        // The completion callback is empty, and the banner load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Without a connection no banner view is created, and the ad area keeps its default
        // background.
        if (isConnected()){
            loadGoogleBanner();
        }
        // This first transaction is also put on the back stack, which is why back handling
        // compares the entry count against one, not zero. A recreated screen gets its back stack
        // back, so it is made only on a fresh start.
        if (bundle == null) {
            replaceFragment(new SettingFragment());
        }
    }

    // Enqueues a pop of the top back stack entry.
    public void popFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Asynchronous: the entry is removed when the manager next runs pending transactions, not
        // before this returns.
        supportFragmentManager.popBackStack();
    }

    // Adds the fragment on top of the frame and records it on the back stack.
    public void pushFragment(Fragment fragment, String title) {
        // Only this method sets the title; popping an entry leaves the last title shown.
        this.titleTV.setText(title);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Using add rather than replace keeps the fragment below in the frame, so a pop reveals it
        // again.
        transaction.add(R.id.about_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Replaces the frame's content with the fragment and records it on the back stack.
    public void replaceFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.about_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
