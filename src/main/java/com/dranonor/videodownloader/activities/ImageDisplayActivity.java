/*
 * Swipes through full-screen images, one ImageShowFragment per entry of a list read from shared
 * preferences. Each fragment is created from its position and the whole list. The pager opens at
 * the requested position.
 */
package com.dranonor.videodownloader.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.fragment.ImageShowFragment;
import com.dranonor.videodownloader.models.All_data;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Pages of ImageShowFragment over the image list stored as JSON under "data" in the "galleryvideo"
 * preferences, opened at the "pos" extra.
 */
public class ImageDisplayActivity extends AppCompatActivity {
    public ArrayList<All_data> images;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        // Gson rebuilds the generic list type from the TypeToken, because a plain class literal
        // cannot carry ArrayList<All_data>.
        images = new Gson().fromJson(getSharedPreferences("galleryvideo", MODE_PRIVATE).getString("data", ""),
                new TypeToken<ArrayList<All_data>>() {
                }.getType());
        // The fragments find their host through this static field.
        ImageShowFragment.activity = this;
        viewPager = findViewById(R.id.image_display_pager);
        // With this behaviour, only the page on screen is resumed; neighbouring pages stay
        // started. The state adapter drops off-screen fragments and keeps only their saved state.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return ImageShowFragment.newInstance(position, images);
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        // This is called after the adapter is set so the position is valid. A missing extra opens
        // the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
