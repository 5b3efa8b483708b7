/*
 * Shows a static help layout whose only behaviour is a back button that closes the screen.
 */
package com.dranonor.videodownloader.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonor.videodownloader.R;

/**
 * Help screen with the steps of downloading a video.
 */
public class HowToDownActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_how_to_down);
        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
