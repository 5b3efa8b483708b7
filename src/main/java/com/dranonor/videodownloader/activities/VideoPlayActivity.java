package com.dranonor.videodownloader.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.models.All_data;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Plays the saved videos that FinishedVideofragment stored as JSON under "arrylist" in the default
 * preferences, starting at the "pos" extra. MainActivity closes it through videoPlayActivity.
 */
public class VideoPlayActivity extends AppCompatActivity {
    /**
     * Holds the last created instance so MainActivity can close this screen.
     */
    public static VideoPlayActivity videoPlayActivity;
    public List<All_data> videos;
    public int pos;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoPlayActivity = this;
        // The list is read fresh on each create, so it reflects the last save by
        // FinishedVideofragment.
        videos = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("arrylist", ""),
                new TypeToken<List<All_data>>() {
                }.getType());
        // Without a "pos" extra, playback starts at the first video.
        pos = getIntent().getIntExtra("pos", 0);
        videoView = findViewById(R.id.video_play_view);
        videoView.setMediaController(new MediaController(this));
        // When a video ends the next one in the list starts; the last one stays on screen.
        videoView.setOnCompletionListener(mp -> {
            if (pos + 1 < videos.size()) {
                play(pos + 1);
            }
        });
        play(pos);
    }

    public void play(int position) {
        // Kept current so the completion listener moves on from the video now playing, not the one
        // first opened.
        pos = position;
        videoView.setVideoPath(videos.get(position).getVideo());
        videoView.start();
    }
}
