/*
 * Lists the images in the app's download folder as a two-column grid and opens a full-screen
 * viewer when one is tapped. Each resume rescans the folder: collectImageFiles fills the static
 * imagearray with matching files, newest first. getImageList then turns each file into an All_data
 * entry with its path, name and formatted size, and sets a new adapter on the RecyclerView. A tap
 * saves the whole list as JSON in shared preferences before starting the viewer. Both lists are
 * static, so every instance of this fragment shares them.
 */
package com.dranonor.videodownloader.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.Downlodefullimage;
import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.dranonor.videodownloader.models.All_data;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import app.history.ui.VideoListAdapter;
import com.google.gson.Gson;

public class FinishedImagefragment extends Fragment {


    public static final String ARG_PARAM1 = "param1";
    public static String name;
    public View view;
    public RecyclerView recyclerview;
    public static FinishedImagefragment finishedImagefragment;
    public VideoListAdapter videoAdapter;
    public ProgressBar progressBar2;
    public static ArrayList<All_data> imageList = new ArrayList<>();
    public TextView error;
    public ProgressBar progress;

    /**
     * Picks the largest unit whose value stays below 1024 and rounds it to two decimals, half up.
     * For example, 500 gives "500 bytes" and 3,145,728 gives 3072 KB, which is "3.00 MB".
     */
    public static String getFileLength(long fileLength) {

        double bytes = fileLength;

        double kilobyte = (bytes / 1024);
        double megabyte = (kilobyte / 1024);
        double gigabyte = (megabyte / 1024);

        if (bytes < 1024) {
            return fileLength + " bytes";
        } else if (kilobyte < 1024) {
            return new BigDecimal(kilobyte).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " KB";
        } else if (megabyte < 1024) {
            return new BigDecimal(megabyte).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " MB";
        } else {
            return new BigDecimal(gigabyte).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " GBs";
        }
    }

    /**
     * Static scratch list filled by collectImageFiles and emptied at the start of each
     * getImageList.
     */
    public static ArrayList<File> imagearray = new ArrayList<>();
    /**
     * Reads only the folder's direct entries. A missing or unreadable folder makes listFiles
     * return null, and nothing is added.
     */
    private void collectImageFiles(String directory) {
        File[] files = new File(directory).listFiles();
        if (files != null) {
            // Newest first by last-modified time; a single file needs no sort.
            if (files.length > 1) {
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return Long.valueOf(f2.lastModified())
                                .compareTo(Long.valueOf(f1.lastModified()));
                    }
                });


            }

            for (File file : files) {


                // Keeps only names ending in .jpg, .png, .mpeg or .jpeg. The match is
                // case-sensitive, so PHOTO.JPG is skipped.
                if ((file.getName().endsWith(".jpg")||file.getName().endsWith(".png")|| file.getName().endsWith(".mpeg") || file.getName().endsWith(".jpeg"))&&!imageList.contains(file)) {
                    imagearray.add(file);

                }
            }

        }
    }

    public static Fragment newInstant(String param1) {
        Fragment fragment = new FinishedImagefragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public FinishedImagefragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.finish_video_fragment, container, false);

        recyclerview = view.findViewById(R.id.recyclerview);
        error = (TextView) view.findViewById(R.id.error);
        progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
        progress = view.findViewById(R.id.progress);

        finishedImagefragment = this;
        error.setVisibility(View.GONE);


        // Creates a folder named after the app under public Downloads; the scan itself reads
        // MyApp.down_path.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getResources().getString(R.string.app_name));

        if (!file.exists()) {
            file.mkdirs();
        }
        if (getArguments() != null) {
            // The label that newInstant stored; because the field is static, the instance created
            // last sets it.
            name = getArguments().getString(ARG_PARAM1);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        // The layout manager and adapter are rebuilt on every resume, so the grid shows files
        // added or removed while the screen was away.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        getImageList(MyApp.down_path);

        // An empty folder shows the error text; a non-empty one hides it.
        if(imageList.size()==0 && imageList.isEmpty()){
            progressBar2.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        } else {
            error.setVisibility(View.GONE);
        }


        // getImageList, just above, always creates videoAdapter, so it is never null here.
        videoAdapter.itemClickListener = new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, int mediaType) {

                SharedPreferences.Editor editor = getActivity().getSharedPreferences("galleryvideo", Context.MODE_PRIVATE).edit();
                // The whole list goes through shared preferences rather than the intent; the
                // viewer gets the position and, separately, the tapped file's path.
                editor.putString("data", new Gson().toJson(imageList));
                editor.commit();
                Intent in = new Intent(getActivity(), Downlodefullimage.class);
                in.putExtra("pos", position);
                in.putExtra("dow_path",imageList.get(position).getVideo());
                in.putExtra("abc","dow" );

                MainActivity.play_video_main=1;
                startActivity(in);


            }
        };
    }

    public void getImageList(String path) {


        // Both lists are cleared first, so a rescan replaces the old entries rather than adding to
        // them.
        imagearray.clear();
        imageList.clear();
        progressBar2.setVisibility(View.VISIBLE);
       collectImageFiles(path);

            if(imagearray!=null){
            if (imagearray.size()>0) {

                for (File file : imagearray) {


                    All_data data = new All_data();
                    data.setVideo(file.getAbsolutePath());
                    data.setTitle(file.getName());

                    // file.length() returns 0 for a file removed since the scan, which formats as
                    // "0 bytes".
                    String size = getFileLength(file.length());
                    data.setSize(size);

                    imageList.add(data);

                }
            }
            }



        progressBar2.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);





        // Each call creates a new adapter over the same static list and replaces the previous
        // adapter along with its click listener.
        videoAdapter = new VideoListAdapter(getActivity(), imageList);
        recyclerview.setAdapter(videoAdapter);




    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

}
