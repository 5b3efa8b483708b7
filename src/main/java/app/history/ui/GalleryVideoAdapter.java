/*
 * Binds a list of All_data media items into grid rows that show a thumbnail, the title without its
 * extension and a readable file size, and sends taps to a player or a full-image screen. The
 * constructor sets the static downloadPath from external storage, the Downloads directory and the
 * app name. onBindViewHolder creates that folder and reads each item's file to size it. The shared
 * mediaType field is rewritten on every bind, so each click listener copies it into a local first.
 * Before a screen is opened, the whole list is written with Gson into shared preferences, and the
 * tapped position goes in the intent.
 */
package app.history.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.Downlodefullimage;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.StatusVideoPlayerActivity;
import com.dranonor.videodownloader.models.All_data;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dranonor.videodownloader.R;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

public class GalleryVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so all adapter instances share one value and the most recently constructed adapter's
     * path is the one in force; it is built as external storage, then
     * Environment.DIRECTORY_DOWNLOADS, then the app name, then "Video".
     */
    public static String downloadPath;
    public Activity activity;
    public ArrayList<All_data> videos = new ArrayList<>();
    /**
     * Type of the most recently bound row: 0 for .gif or .mp4, 1 for .jpg, .png, .mpeg or .jpeg.
     * An item with any other ending keeps the previous row's value.
     */
    public int mediaType = 0;

    public GalleryVideoAdapter(Activity activity, ArrayList<All_data> videos) {
        this.activity = activity;
        this.videos = videos;
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String separator = "/";
        downloadPath = absolutePath + separator + Environment.DIRECTORY_DOWNLOADS + separator + activity.getResources().getString(R.string.app_name) + "/Video";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new GalleryViewHolder(((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String video = videos.get(position).getVideo();
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        // The text after the last "/" is the bare file name; with no "/" at all, lastIndexOf gives
        // -1, so the whole string is kept.
        String fileName = video.substring(video.lastIndexOf("/") + 1);
        File videoFolder = new File(downloadPath);
        // mkdirs creates any missing parent folders, and returns false without an error when they
        // already exist.
        videoFolder.mkdirs();
        File videoFile = new File(videoFolder, "" + fileName);
        if (videoFile.exists()) {
            try {
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The title is cut before its last ".", so "clip.final.mp4" becomes "clip.final"; a title
        // with no "." makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String displayTitle = videos.get(position).getTitle().substring(0, videos.get(position).getTitle().lastIndexOf("."));
        String videoPath = videos.get(position).getVideo();
        // File.length returns 0 for a path that does not exist, so a missing file shows as "0
        // bytes".
        long length = new File(videoPath).length();
        double bytes = length;
        double kilobytes = bytes / 1024.0d;
        double megabytes = kilobytes / 1024.0d;
        String sizeText = "";
        // Each unit is used while its value stays under 1024, rounded half-up to two places, so
        // 1536 bytes gives "1.50 KB" and 5,242,880 bytes gives "5.00 MB".
        if (bytes < 1024.0d) {
            StringBuilder sb = new StringBuilder();
            // sizeText is still empty at this point, so appending it adds nothing; the same holds
            // in each branch below.
            sb.append(length + " bytes");
            sb.append(sizeText);
            sizeText = sb.toString();
        } else if (kilobytes < 1024.0d) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%s KB", new BigDecimal(kilobytes).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
            sb.append(sizeText);
            sizeText = sb.toString();
        } else if (megabytes < 1024.0d) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%s MB", new BigDecimal(megabytes).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
            sb.append(sizeText);
            sizeText = sb.toString();
        } else {
            // Reached only at 1024 MB or more; for example 3,221,225,472 bytes is 3072 MB, which
            // gives "3.00 GBs".
            double gigabytes = megabytes / 1024.0d;
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%s GBs", new BigDecimal(gigabytes).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
            sb.append(sizeText);
            sizeText = sb.toString();
        }
        galleryViewHolder.sizeView.setText(sizeText);
        galleryViewHolder.videoNameView.setText(displayTitle);
        // The extension match is case sensitive, so a path ending in ".MP4" matches neither
        // branch.
        if (videos.get(position).getVideo().endsWith(".gif") || videos.get(position).getVideo().endsWith(".mp4")) {
            galleryViewHolder.playButton.setVisibility(View.VISIBLE);
            mediaType = 0;
        } else if (videos.get(position).getVideo().endsWith(".jpg") || videos.get(position).getVideo().endsWith(".png") || videos.get(position).getVideo().endsWith(".mpeg") || videos.get(position).getVideo().endsWith(".jpeg")) {
            galleryViewHolder.playButton.setVisibility(View.GONE);
            mediaType = 1;
        }
        Glide.with(activity).load(videos.get(position).getVideo()).into(galleryViewHolder.thumbnailView);

        // The app folder under Downloads is the parent of downloadPath, so the mkdirs call above
        // has usually created it already.
        File appFolder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + activity.getResources().getString(R.string.app_name));
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }

        // The row's own type, as it was when this row was bound.
        int type = mediaType;
        galleryViewHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 opens the video player, and type 1 opens the full-image screen; any other
                // value does nothing.
                if (type == 0) {
                    // Key "list" in the default preferences holds the JSON of the whole list.
                    // commit writes synchronously, so the data is stored before the next activity
                    // starts and reads it.
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    edit.putString("list", new Gson().toJson(videos));
                    edit.commit();
                    Intent intent = new Intent(activity, StatusVideoPlayerActivity.class);
                    // position is the index at bind time and is passed as the start position.
                    intent.putExtra("position", position);
                    // A static flag on MainActivity is set just before launch: 3 on the player
                    // path here and 1 on the image path.
                    MainActivity.play_video_main = 3;
                    activity.startActivity(intent);
                } else if (type == 1) {
                    // The image path uses a separate preferences file, "galleryvideo", under the
                    // key "data". It also passes the tapped item's own path and a fixed "abc"
                    // extra alongside the position.
                    SharedPreferences.Editor edit = activity.getSharedPreferences("galleryvideo", Context.MODE_PRIVATE).edit();
                    edit.putString("data", new Gson().toJson(videos));
                    edit.commit();
                    Intent intent = new Intent(activity, Downlodefullimage.class);
                    intent.putExtra("pos", position);
                    intent.putExtra("dow_path", videos.get(position).getVideo());
                    intent.putExtra("abc", "wp");
                    MainActivity.play_video_main = 1;
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public TextView sizeView;
        public TextView videoNameView;
        public ImageView playButton;
        public ImageView thumbnailView;

        public GalleryViewHolder(View view) {
            super(view);
            thumbnailView = (ImageView) view.findViewById(R.id.image);
            playButton = (ImageView) view.findViewById(com.dranonor.videodownloader.R.id.play_btn);
            videoNameView = (TextView) view.findViewById(com.dranonor.videodownloader.R.id.text_video);
            sizeView = (TextView) view.findViewById(com.dranonor.videodownloader.R.id.size);
        }
    }
}
