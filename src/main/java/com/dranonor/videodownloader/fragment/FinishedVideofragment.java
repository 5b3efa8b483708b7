/*
 * Lists downloaded videos and GIFs from the app's download folder in a two-column grid and opens a
 * player when one is tapped. The first load runs three seconds after the view is created; later
 * reloads happen when message 1 is sent to the static reloadHandler. getVideoList collects
 * matching files, newest first, into the static videoarray. It then builds an All_data entry for
 * each with its path, name, playback length and formatted size, and sets a new adapter. A tap
 * saves the whole list as JSON in the default shared preferences before starting the player with
 * the tapped position.
 */
package com.dranonor.videodownloader.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.VideoPlayActivity;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.dranonor.videodownloader.models.All_data;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import app.history.ui.VideoListAdapter;
import com.google.gson.Gson;

public class FinishedVideofragment extends Fragment {
    public static final String ARG_PARAM1 = "param1";
    public static boolean delete;
    public static String name;
    public View view;
    public RecyclerView recyclerview;
    public VideoListAdapter videoAdapter;
    public static FinishedVideofragment finishedVideofragment;
    public ArrayList<All_data> videoList = new ArrayList<>();
    public static Handler reloadHandler;
    public TextView error;
    public ProgressBar progress;

    public ProgressBar progressBar2;

    /**
     * Opens the file with a MediaPlayer only to read its length in milliseconds; any failure, such
     * as a file that can't be played, returns 0. prepare() is synchronous and blocks the calling
     * thread, and the finally block releases the player on both paths.
     */
    public static long getDuration(Context context, String path) {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setDataSource(context, Uri.parse(path));
            mp.prepare();
            return mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (mp != null) {
                mp.reset();
                mp.release();
            }
        }
    }

    /**
     * Uses the same unit steps as the image list. For example, 500 stays "500 bytes", 2,097,152
     * becomes "2.00 MB", and values from 1024 MB up are shown in GBs.
     */
    public static String getFileLength(long fileLength) {
        double bytes = fileLength;
        double kilobyte = bytes / 1024.0d;
        double megabyte = kilobyte / 1024.0d;
        double gigabyte = megabyte / 1024.0d;
        if (bytes < 1024.0d) {
            StringBuilder sb = new StringBuilder();
            sb.append(fileLength);
            sb.append(" bytes");
            return sb.toString();
        } else if (kilobyte < 1024.0d) {
            StringBuilder sb = new StringBuilder();
            // Rounds half up, so 1536 bytes gives "1.50 KB", as in the image
            // list.
            sb.append(new BigDecimal(kilobyte).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            sb.append(" KB");
            return sb.toString();
        } else if (megabyte < 1024.0d) {
            StringBuilder sb = new StringBuilder();
            sb.append(new BigDecimal(megabyte).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            sb.append(" MB");
            return sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(new BigDecimal(gigabyte).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            sb.append(" GBs");
            return sb.toString();
        }
    }

    /**
     * Static scratch list, cleared at the start of each getVideoList and filled by
     * collectVideoFiles.
     */
    public static ArrayList<File> videoarray = new ArrayList<>();

    private void collectVideoFiles(String directory) {
        File[] files = new File(directory).listFiles();
        if (files == null) {
            return;
        }
        // Newest first by last-modified time; a single file needs no sort.
        if (files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return Long.valueOf(f2.lastModified()).compareTo(Long.valueOf(f1.lastModified()));
                }
            });
        }
        for (File file : files) {
            // Keeps only .gif and .mp4 names, matched case-sensitively; the contains check skips a
            // File that is already listed.
            if ((file.getName().endsWith(".gif") || file.getName().endsWith(".mp4")) && !videoarray.contains(file)) {
                videoarray.add(file);
            }
        }
    }

    public static Fragment newInstant(String param1) {
        Fragment fragment = new FinishedVideofragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public FinishedVideofragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.finish_video_fragment, container, false);
        this.recyclerview = (RecyclerView) this.view.findViewById(R.id.recyclerview);
        this.error = (TextView) this.view.findViewById(R.id.error);
        this.progressBar2 = (ProgressBar) this.view.findViewById(R.id.progressBar2);
        this.progress = (ProgressBar) this.view.findViewById(R.id.progress);
        finishedVideofragment = this;
        // Sending what == 1 to reloadHandler reloads the list; other codes are ignored.
        reloadHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        FinishedVideofragment.this.videoList.clear();
                        FinishedVideofragment.this.getVideoList(MyApp.down_path);
                        message.what = 0;
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well; for a plain
                // Handler that does nothing.
                return false;
            }
        });
        this.error.setVisibility(View.GONE);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The first scan waits 3000 ms after the view is created; until then the progress bars
        // keep their state from the layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FinishedVideofragment.this.getVideoList(MyApp.down_path);
            }
        }, 3000);

        return this.view;

    }

    @Override
    public void onResume() {
        // Unlike the image list, nothing reloads on resume; the list only refreshes through
        // reloadHandler or when a new view is created.
        super.onResume();
    }

    public void getVideoList(String folder) {
        videoarray.clear();
        videoList.clear();
        collectVideoFiles(folder);
        if (videoarray.size() > 0) {
            for (File file : videoarray) {
                All_data data = new All_data();
                data.setVideo(file.getAbsolutePath());
                data.setTitle(file.getName());


                // getDuration opens each file once on the calling thread, so the scan takes longer
                // as the number of videos grows.
                data.setDuration(getDuration(MainActivity.activity, file.getAbsolutePath()));


                String size = getFileLength(file.length());
                data.setSize(size);
                videoList.add(data);

            }
        }
        progressBar2.setVisibility(View.GONE);
        // The error text shows for an empty folder and for a folder where no file passes the
        // extension filter.
        if (videoList.size() == 0) {
            progressBar2.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        } else {
            error.setVisibility(View.GONE);

        }
        progress.setVisibility(View.GONE);

        videoAdapter = new VideoListAdapter(getActivity(), this.videoList);
        this.recyclerview.setAdapter(this.videoAdapter);

        //  item click
        videoAdapter.itemClickListener = new VideoListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View view, int mediaType) {

                // The list is stored under the arrylist key in the default preferences, and only
                // the position travels in the intent.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor.putString("arrylist", new Gson().toJson(videoList));
                editor.commit();
                Intent in = new Intent(getActivity(), VideoPlayActivity.class);
                in.putExtra("pos", position);
                startActivity(in);


            }

        };

    }



}
