/*
 * Screen with a back button and two swipeable tabs, each a WpVideoFragment built from a different
 * type string; the tab layout takes its tabs and titles from the pager adapter.
 */
package com.dranonor.videodownloader.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.MainPagerAdapter;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.fragment.WpVideoFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * WhatsApp status saver: the saved statuses' videos and images on two pages.
 */
public class WhatsAppVideoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_whatsapp_video);
        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow only closes this screen.
                finish();
            }
        });
        ViewPager viewPager = findViewById(R.id.viewpager);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        // The argument picks what the fragment lists, the second argument becomes the tab title,
        // and the order of adding is the tab order.
        adapter.addFragment(WpVideoFragment.newInstant("Video"), "Video");
        adapter.addFragment(WpVideoFragment.newInstant("Image"), "Image");
        // The tab layout, bound next, builds one tab per adapter page from these titles.
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
