/*
 * Shows one item of a shared list as a page: the item's getVideo() value is loaded into an
 * ImageView through Glide, and MainActivity.play_video_main decides which action buttons are
 * visible and which file download_file points to. Download and share both run WPImagedownload when
 * the Downloads copy is missing; it copies through copyImage, sends media-scan broadcasts and
 * opens the share chooser when the share button set shareAfterCopy. Delete asks for confirmation,
 * removes the file and finishes the host activity. The list and activity are static and shared by
 * all pages, while each page keeps its own position.
 */
package com.dranonor.videodownloader.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.ImageDisplayActivity;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.models.All_data;
import com.bumptech.glide.Glide;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Shows one image from a shared static list and offers download, share or delete depending on
 * MainActivity.play_video_main. Each instance keeps its own position; list and activity are static,
 * so every instance reads the values set by the most recent newInstance or constructor call.
 */
public class ImageShowFragment extends Fragment {
    public ImageView imageview;
    public int position = 0;
    /**
     * Every newInstance call and every typed-constructor call replaces this list, and all live
     * pages index into it with their own position.
     */
    public static ArrayList<All_data> array_img;
    public RelativeLayout btn_download;
    public RelativeLayout btn_share;
    /**
     * Set in onCreateView only when play_video_main is 1 or 2, and read by all three click
     * handlers.
     */
    public File download_file;
    public RelativeLayout btn_delete;
    /**
     * Glide, the toasts, the delete dialog, FileProvider and finish() all go through this shared
     * reference rather than getActivity().
     */
    public static Activity activity;

    /**
     * Passes the static activity field into the constructor, so it must already be set by an
     * earlier construction or it is passed as null. The position argument is kept by this
     * instance and in its arguments, which survive the fragment's recreation.
     */
    public static ImageShowFragment newInstance(int position, ArrayList<All_data> array_img) {

        ImageShowFragment fragment = new ImageShowFragment((ImageDisplayActivity) ImageShowFragment.activity, array_img);

        // The value is stored in the arguments as well, and onCreateView reads it back from there,
        // so a recreated page uses the saved position.
        fragment.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        ImageShowFragment.array_img = array_img;

        return fragment;
    }

    /**
     * Because both fields are static, this also changes what every existing page reads.
     */
    public ImageShowFragment(ImageDisplayActivity imageDisplayActivity, ArrayList<All_data> array_img) {

        ImageShowFragment.array_img = array_img;
        ImageShowFragment.activity = imageDisplayActivity;
    }

    /**
     * Used by the framework when it recreates the page, after a rotation or a process restore.
     */
    public ImageShowFragment() {
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_diaplay_item, container, false);

        imageview = (ImageView) view.findViewById(R.id.imageview);

        btn_download = (RelativeLayout) view.findViewById(R.id.btn_download);

        btn_share = (RelativeLayout) view.findViewById(R.id.btn_share);

        btn_delete = (RelativeLayout) view.findViewById(R.id.btn_delete);

        // This needs the arguments that newInstance sets, and a page built only with the typed
        // constructor has none.
        position = getArguments().getInt("position");
        // A page restored in a new process finds the shared list empty; its host holds the list.
        if (array_img == null) {
            array_img = ((ImageDisplayActivity) getActivity()).images;
        }

        Glide.with(ImageShowFragment.activity).load(array_img.get(position).getVideo()).into(imageview);

        File direct = null;
        // For an app name "X" this builds <external root>/Download/X, the folder that
        // WPImagedownload also copies into.
        String destPath = Environment.getExternalStorageDirectory().toString();
        direct = new File(destPath + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name));

        if (!direct.exists()) {
            direct.mkdirs();
        }

        // In mode 1 the item is already a local file, so it is the file to delete and downloading
        // is hidden.
        if (MainActivity.play_video_main == 1){

            download_file = new File(array_img.get(position).getVideo());
            btn_delete.setVisibility(View.VISIBLE);
            btn_download.setVisibility(View.GONE);

        }else  if (MainActivity.play_video_main == 2){

            // In mode 2 the target is the copy named by the item's title inside the app folder,
            // and the delete button stays hidden whether or not that copy exists.
            download_file = new File(direct.getPath(), array_img.get(position).getTitle());

            if (download_file.exists()){

                btn_delete.setVisibility(View.GONE);

            }else {

                btn_delete.setVisibility(View.GONE);
            }
        }

        // This final copy is needed because direct is assigned twice, so it is not effectively
        // final and an anonymous class cannot capture it.
        final File finalDirect = direct;
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In mode 1 download_file is the source itself, which exists, so this branch
                // reports "Already Downloaded".
                if (download_file.exists()){

                    Toast toast = Toast.makeText(ImageShowFragment.activity, "Already Downloaded", Toast.LENGTH_SHORT);
                    toast.show();

                }else if (finalDirect.exists()){

                    WPImagedownload(position);

                }else {

                    // When the folder is missing, this tap only creates it, and the user must tap
                    // again to copy.
                    finalDirect.mkdirs();
                }

            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before the branch so that, when a copy is needed,
                // WPImagedownload shares the new file once it is written.
                shareAfterCopy = true;
                if (download_file.exists()){

                    // The existing case shares the item's original path, not the copy in
                    // Downloads.
                    share(array_img.get(position).getVideo());

                }else if (finalDirect.exists()){

                    WPImagedownload(position);

                }else {

                    finalDirect.mkdirs();
                }
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (download_file.exists()) {

                    delete(array_img.get(position).getVideo());
                }
            }
        });

        return view;
    }

    /**
     * Set only by the share button and reset by WPImagedownload just before it shares.
     */
    public boolean shareAfterCopy = false;

    /**
     * Copies the item into Downloads/<app_name> only when its title ends in .jpg, .jpeg, .mpeg or
     * .png. The success toast is shown only when the copy was written.
     */
    private void WPImagedownload(int position) {
        String destPath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;
        String app_name = getResources().getString(R.string.app_name);
        File direct = new File(destPath + app_name);

        if (!direct.exists()) {
            direct.mkdirs();
        }

        // The match is case-sensitive, so a title such as "photo.JPG" falls to the else branch and
        // shows "Download Failed".
        if (array_img.get(position).getTitle().endsWith(".jpg")
                || array_img.get(position).getTitle().endsWith(".jpeg")
                || array_img.get(position).getTitle().endsWith(".mpeg")
                || array_img.get(position).getTitle().endsWith(".png")) {
            if (!copyImage(new File(array_img.get(position).getVideo()),
                    new File(direct, array_img.get(position).getTitle()))) {
                Toast.makeText(ImageShowFragment.activity, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            String sourceFileName = new File(array_img.get(position).getVideo()).getName();

            String destinationFileName = direct.getPath() + File.separator
                    + sourceFileName;
            // Two scan broadcasts go out for the same path, this one through the static activity
            // and one through scanMedia with getActivity().
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(new File(destinationFileName)));
            ImageShowFragment.activity.sendBroadcast(mediaScanIntent);

            scanMedia(destinationFileName);

            // Only the share button sets shareAfterCopy, so a plain download does not open the share
            // chooser.
            if (shareAfterCopy){

                shareAfterCopy = false;
                share(destinationFileName);

            }
        } else {
            Toast.makeText(ImageShowFragment.activity, "Download Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // This is reached only after copyImage returned true, because both failure paths return
        // early.
        Toast.makeText(ImageShowFragment.activity, "Download Successfully",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * This uses getActivity(), so the fragment must still be attached when it is called.
     */
    private void scanMedia(final String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        this.getActivity().sendBroadcast(scanFileIntent);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Ok deletes the file if it is present,
     * then shows the toast and finishes the host activity whether or not delete() succeeded.
     */
    public void delete(String path){

        final File file = new File(path);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.MyDialogTheme);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete this media ?")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                if (file.exists()) {
                                    file.delete();
                                }
                                Toast toast = Toast.makeText(activity, "Delete Sucessfully..", Toast.LENGTH_LONG);
                                toast.show();
                                activity.finish();

                            }
                        })
                .setNegativeButton("Cancle",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The window and buttons are read only after show(), because the dialog builds its buttons
        // when it is shown.
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorAccent));
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    /**
     * Copies the file rather than moving it, and the source is left in place. If the input cannot
     * be opened, the output channel is closed before rethrowing. Every failure is caught, the
     * partial target is deleted and false is returned.
     */
    public boolean copyImage(File sourceFile, File targetFile) {
        try {
            // Opening the output creates or truncates the target before the source is known to
            // open, which is why the inner catch closes this channel first.
            FileChannel outChannel = new FileOutputStream(targetFile)
                    .getChannel();
            FileChannel inChannel;
            try {
                inChannel = new FileInputStream(sourceFile).getChannel();
            } catch (Throwable e) {
                if (outChannel != null) {
                    outChannel.close();
                }
                throw e;
            }
            // A single transferTo call covers the whole source, from offset 0 to its current size.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();
            if (outChannel != null) {
                outChannel.close();
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            targetFile.delete();
            return false;
        }
    }

    public void share(String path) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");// Set type as per your share file
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());

        File fileWithinMyDir = new File(path);
        Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", fileWithinMyDir);

        intent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // The chooser lets the user pick the receiving app each time, and startActivity is the
        // fragment's own, so the fragment must be attached.
        startActivity(Intent.createChooser(intent,"Share Using"));

    }
}
