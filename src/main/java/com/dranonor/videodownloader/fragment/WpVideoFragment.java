/*
 * Lists status media files from a fixed folder under external storage in a two-column staggered
 * grid. newInstant stores a type string in the arguments, and onCreateView copies it into the
 * static name. For "Video" or "Image" it calls the matching loader, which refills whatsApparray
 * through getWhatsappStatus, turns each File into an All_data holding its name and absolute path,
 * and hands the list to a new GalleryVideoAdapter. whatsApparray, name and random_no are static,
 * so all instances share them, and random_no is drawn anew in onActivityCreated.
 */
package com.dranonor.videodownloader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.history.ui.GalleryVideoAdapter;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.models.All_data;

import androidx.recyclerview.widget.SimpleItemAnimator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class WpVideoFragment extends Fragment {

    /**
     * Shared by all instances and cleared at the start of each loader before it is refilled.
     */
    public static ArrayList<File> whatsApparray = new ArrayList<>();
    public final int min = 0;
    public final int max = 1;
    /**
     * Appended to the external storage root path in getWhatsappStatus.
     */
    public String WHATSAPP_STATUSES_LOCATION = "/WhatsApp/Media/.Statuses";
    public RecyclerView recyclerview;
    public TextView datanotfound;
    public ArrayList<All_data> statusList = new ArrayList<All_data>();
    public GalleryVideoAdapter videoAdapter;
    public static final String ARG_PARAM1 = "param1";
    /**
     * Stays -1 until onActivityCreated first runs.
     */
    public static int random_no = -1;
    public static String name;
    public int random;


    /**
     * Copies in 1 KB chunks until read returns -1; both streams are closed, also when read or
     * write throws.
     */
    public static void copystatusfile(File sourceFile, File destFile) throws IOException {
        try (FileInputStream fIn = new FileInputStream(sourceFile);
             FileOutputStream fOut = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int noOfBytes = 0;
            while ((noOfBytes = fIn.read(buffer)) > 0) {
                fOut.write(buffer, 0, noOfBytes);
            }
        }


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Random rand = new Random();
        // nextInt(8) gives 0 to 7, and adding 3 gives 3 to 10; after the odd step only 4, 6, 8 or
        // 10 remain, for example 7 becomes 8.
        random_no = rand.nextInt((10 - 3) + 1) + 3;
        if ((random_no & 1) != 0) {
            // Ensures generating even number.
            random_no++;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void loadStatusVideos(Activity activity) {
        whatsApparray.clear();
        statusList.clear();

        // Fills whatsApparray with .gif and .mp4 files, newest first when more than two entries
        // exist.
        getWhatsappStatus("Video");

        if (whatsApparray != null && whatsApparray.size() > 0) {

            for (File file : whatsApparray) {
                All_data item = new All_data();
                item.setTitle(file.getName());
                item.setVideo(file.getAbsolutePath());
                statusList.add(item);
            }

        }
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        videoAdapter = new GalleryVideoAdapter(activity, statusList);
        recyclerview.setAdapter(videoAdapter);
    }


    private void loadStatusImages(Activity activity) {


        whatsApparray.clear();
        statusList.clear();
        getWhatsappStatus("Image");
        if (whatsApparray != null && whatsApparray.size() > 0) {
            for (File file : whatsApparray) {
                All_data item = new All_data();
                // Images store their path through setVideo as well, so the same adapter can show
                // both lists.
                item.setVideo(file.getAbsolutePath());
                item.setTitle(file.getName());
                statusList.add(item);

            }

        }
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        videoAdapter = new GalleryVideoAdapter(activity, statusList);
        recyclerview.setAdapter(videoAdapter);
    }

    public WpVideoFragment() {


    }

    /**
     * Expects "Video" or "Image"; any other value leaves the list empty and shows datanotfound.
     */
    public static Fragment newInstant(String type) {
        WpVideoFragment wpVideoFragment = new WpVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        wpVideoFragment.setArguments(args);
        return wpVideoFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wa_video_fragment, container, false);
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        datanotfound = (TextView) rootView.findViewById(R.id.datanotfound);
        String type = getArguments().getString(ARG_PARAM1);
        if (getArguments() != null) {
            name = getArguments().getString(ARG_PARAM1);
        }
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerview.setLayoutManager(mStaggeredLayoutManager);

        if (name.equals("Video")) {
            loadStatusVideos(getActivity());
        } else if (name.equals("Image")) {
            loadStatusImages(getActivity());
        }
        // Also true when the type matched neither loader, since no list was filled.
        if (statusList.size() == 0) {
            datanotfound.setVisibility(View.VISIBLE);
        }
        return rootView;
    }


    private void getWhatsappStatus(String type) {

        // For example, a storage root /storage/emulated/0 gives
        // /storage/emulated/0/WhatsApp/Media/.Statuses.
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                WHATSAPP_STATUSES_LOCATION;
        File targetDirectory = new File(targetPath);
        // listFiles returns null when the folder is missing or cannot be read, and then nothing is
        // added.
        File[] allFiles = targetDirectory.listFiles();
        if (allFiles != null) {
            // Listings of two or fewer entries keep the order listFiles returned.
            if (allFiles.length > 2) {
                // Newest first
                Arrays.sort(allFiles, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // Compares o2 with o1, so the order is descending; files modified at 100
                        // and 200 end up as 200, then 100.
                        return Long.valueOf(o2.lastModified()).compareTo(o1.lastModified());
                    }
                });
            }
            for (File file : allFiles) {
                // endsWith is case-sensitive, so a name ending in ".MP4" is not matched.
                if (type.equals("Video")) {
                    if ((file.getName().endsWith(".gif") || file.getName().endsWith(".mp4"))) {
                        // Skips a file already in the shared list.
                        if (!whatsApparray.contains(file)) {
                            whatsApparray.add(file);

                        }
                    }
                } else if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png") || file.getName().endsWith(".mpeg") || file.getName().endsWith(".jpeg") && !whatsApparray.contains(file)) {
                    whatsApparray.add(file);
                }


            }

        }

    }



    @Override
    public void onResume() {
        super.onResume();

    }

}
