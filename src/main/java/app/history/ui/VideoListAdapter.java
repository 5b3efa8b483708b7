/*
 * Lists downloaded media rows with a title, a formatted duration, size text and a thumbnail, and
 * marks each row as video (0) or image (1) by file extension. A tap on the row calls
 * itemClickListener with the holder's current adapter position and stored type. The details button
 * opens a VideoOptionsClickListener sheet, which fills the adapter's sheet view fields and can
 * delete the file through deleteRecursive. itemClickListener must be set before any row is tapped,
 * since it is called without a null check.
 */
package app.history.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.models.All_data;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * Running total of bytes across all deleteRecursive calls; nothing here resets it. The length
     * is added before delete is tried, so a file that fails to delete still counts.
     */
    public static long deletedBytes;
    public OnItemClickListener itemClickListener;
    public Context context;
    /**
     * Set by VideoOptionsClickListener each time a sheet opens, so these fields refer only to the
     * most recently opened sheet.
     */
    public ImageView thumbnailView;
    public ImageView playIcon;
    public TextView titleView;
    public TextView durationView;
    public TextView playText;
    public LinearLayout shareLayout;
    public LinearLayout detailsLayout;
    public LinearLayout deleteLayout;
    public LinearLayout playLayout;
    public ArrayList<All_data> videos;
    /**
     * 0 means video and 1 means image, for the row bound most recently; each row keeps its own.
     */
    public int mediaType = 0;

    public interface OnItemClickListener {
        void onItemClick(int position, View view, int mediaType);
    }

    public VideoListAdapter(Context context, ArrayList<All_data> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.video_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        videoViewHolder.titleView.setText(videos.get(position).getTitle());
        videoViewHolder.durationView.setText(formatDuration(videos.get(position).getDuration()));
        // The size text comes from the model as it is, unlike the gallery adapter, which measures
        // the file.
        videoViewHolder.sizeView.setText(videos.get(position).getSize());
        // The logo drawable shows while the thumbnail loads and stays if loading fails.
        Glide.with(context)
                .load(videos.get(position).getVideo())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(videoViewHolder.thumbnailView);
        if (videos.get(position).getVideo().endsWith(".gif") || videos.get(position).getVideo().endsWith(".mp4")) {
            videoViewHolder.playButton.setVisibility(View.VISIBLE);
            mediaType = 0;
        } else if (videos.get(position).getVideo().endsWith(".jpg") || videos.get(position).getVideo().endsWith(".png") || videos.get(position).getVideo().endsWith(".mpeg") || videos.get(position).getVideo().endsWith(".jpeg")) {
            videoViewHolder.playButton.setVisibility(View.GONE);
            mediaType = 1;
        }
        // The row tap reports this per-holder copy, because the adapter field changes on every
        // bind.
        videoViewHolder.mediaType = mediaType;
        // A new listener is made on every bind so it captures the row's current index and type.
        videoViewHolder.detailsButton.setOnClickListener(new VideoOptionsClickListener(this, position, mediaType));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each padded to two digits. For example,
     * 3,725,000 ms gives 1 hour with 125,000 left over, which is 2 minutes and 5 seconds, so
     * "01:02:05". Hours above 99 print more digits.
     */
    public final String formatDuration(long millis) {
        StringBuffer stringBuffer = new StringBuffer();
        int hours = (int) (millis / 3600000);
        long remainder = millis % 3600000;
        stringBuffer.append(String.format("%02d", hours)).append(":").append(String.format("%02d", (int) (remainder / 60000))).append(":").append(String.format("%02d", (int) ((remainder % 60000) / 1000)));
        return stringBuffer.toString();
    }

    /**
     * Deletes the children first, because File.delete fails on a non-empty directory. The result
     * is only whether the given file itself was deleted; the children's results are ignored. A
     * path that does not exist returns false and adds nothing to deletedBytes.
     */
    public static boolean deleteRecursive(File file) {
        boolean deleted = false;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File child : listFiles) {
                        deleteRecursive(child);
                    }
                }
                // The directory's own length is added too; what File.length reports for a
                // directory depends on the file system.
                deletedBytes += file.length();
                if (file.delete()) {
                    deleted = true;
                }
                return deleted;
            }
            deletedBytes += file.length();
            if (file.delete()) {
                deleted = true;
            }
        }
        return deleted;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnailView;
        public TextView titleView;
        public TextView durationView;
        public TextView sizeView;
        public ImageView detailsButton;
        public ImageView playButton;
        public int mediaType;

        public VideoViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            durationView = (TextView) view.findViewById(R.id.duration);
            sizeView = (TextView) view.findViewById(R.id.size);
            thumbnailView = (ImageView) view.findViewById(R.id.image);
            detailsButton = (ImageView) view.findViewById(R.id.details);
            rootView = view.findViewById(R.id.view);
            playButton = (ImageView) view.findViewById(R.id.play);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current index, and it can be
                    // RecyclerView.NO_POSITION (-1) while a layout update is pending.
                    itemClickListener.onItemClick(getAdapterPosition(), view, mediaType);
                }
            });
        }
    }
}
