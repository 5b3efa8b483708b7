/*
 * Binds downloads to rows showing a file name taken from the URL, a progress bar with a
 * percentage, a Glide thumbnail, a formatted speed and an action button. The owner fills items
 * directly. Each row's buttons call the shared DownloadActionListener with the download id, to
 * pause, resume or retry, or to remove through DeleteClickListener. The action button's icon and
 * handler are chosen by the download status ordinal. A click disables the button until the row is
 * bound again.
 */
package app.history.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadActionListener;

import com.dranonor.videodownloader.R;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

public final class DownloadAdapter extends RecyclerView.Adapter {
    public final List<DownloadItem> items = new ArrayList<>();
    public final DownloadActionListener actionListener;

    public DownloadAdapter(DownloadActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.download_item, parent, false);
        return new DownloadAdapter.DownloadViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadAdapter.DownloadViewHolder downloadViewHolder = (DownloadAdapter.DownloadViewHolder) holder;
        // Holders are recycled, so the previous row's handler and disabled state are cleared
        // first. A status ordinal the switch does not list keeps this null listener and stays
        // enabled.
        downloadViewHolder.actionButton.setOnClickListener(null);
        downloadViewHolder.actionButton.setEnabled(true);
        DownloadItem downloadItem = items.get(position);

        String url = (downloadItem.download != null) ? downloadItem.download.getUrl() : "";
        Uri downloadUri = Uri.parse(url);
        Status downloadStatus = downloadItem.download.getStatus();

        Context context = downloadViewHolder.itemView.getContext();

        downloadViewHolder.titleView.setText(downloadUri.getLastPathSegment());
        int progress = downloadItem.download.getProgress();

        // A progress of -1 is shown as 0, so the bar and the percent text never show a negative
        // value.
        if (progress == -1) {
            progress = 0;
        }

        downloadViewHolder.progressBar.setProgress(progress);
        // The close button gets a fresh DeleteClickListener on each bind, so it always refers to
        // the item now in this row.
        downloadViewHolder.progressText.setText(context.getString(R.string.percent_progress, progress));


        Glide.with(context)
                .load(downloadUri)
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(downloadViewHolder.thumbView);


        downloadViewHolder.closeButton.setOnClickListener(new DeleteClickListener(this, downloadItem, context));
        long downloadSpeed = downloadItem.speed;
        String downloadSpeedText;

        // Zero clears the speed text; a negative speed also ends up as an empty string.
        if (downloadSpeed == 0) {
            downloadViewHolder.speedText.setText("");
        } else {
            if (downloadSpeed < 0) {
                downloadSpeedText = "";
            } else {
                double bytesPerSecond = downloadSpeed;
                // Units are decimal. Example: 2,500,000 bytes per second gives kb 2500 and mb 2.5,
                // so the MB string is used. 800 bytes per second gives kb 0.8, so the raw byte
                // count is shown.
                double kb = bytesPerSecond / 1000;
                double mb = kb / 1000;
                // The pattern keeps at most two fraction digits and drops a zero integer part,
                // e.g. 1234.567 becomes 1234.57.
                final DecimalFormat decimalFormat = new DecimalFormat(".##");
                if (mb >= 1) {
                    downloadSpeedText = context.getString(R.string.download_speed_mb, decimalFormat.format(mb));
                } else if (kb >= 1) {
                    downloadSpeedText = context.getString(R.string.download_speed_kb, decimalFormat.format(kb));
                } else {
                    downloadSpeedText = context.getString(R.string.download_speed_bytes, downloadSpeed);
                }
            }

            downloadViewHolder.speedText.setText(downloadSpeedText);
        }

        // Cases are the status enum's declaration positions
        switch (downloadStatus.ordinal()) {
            // Ordinals 1 and 2 show pause and call onPauseDownload; 3 and 9 call onResumeDownload;
            // 6 calls onRetryDownload.
            case 1: {
                downloadViewHolder.actionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                downloadViewHolder.actionButton.setOnClickListener(v -> {
                    // Disabling on click keeps repeated taps from sending the same action again
                    // until the next bind re-enables the button.
                    downloadViewHolder.actionButton.setEnabled(false);
                    actionListener.onPauseDownload(downloadItem.download.getId());
                });
                break;
            }
            case 2: {
                downloadViewHolder.actionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
                downloadViewHolder.actionButton.setOnClickListener(v -> {
                    downloadViewHolder.actionButton.setEnabled(false);
                    actionListener.onPauseDownload(downloadItem.download.getId());
                });
                break;
            }
            case 3: {
                downloadViewHolder.actionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_new));
                downloadViewHolder.actionButton.setOnClickListener(v -> {
                    downloadViewHolder.actionButton.setEnabled(false);
                    actionListener.onResumeDownload(downloadItem.download.getId());
                });
                break;
            }
            // Case 4 shows no action icon and ignores clicks.
            case 4: {
                downloadViewHolder.actionButton.setImageDrawable(null);
                downloadViewHolder.actionButton.setOnClickListener(NoOpClickListener.INSTANCE);
                break;
            }
            // Uses the same icon as resume but sends a retry request for this id.
            case 6: {
                downloadViewHolder.actionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_new));
                downloadViewHolder.actionButton.setOnClickListener(v -> {
                    downloadViewHolder.actionButton.setEnabled(false);
                    actionListener.onRetryDownload(downloadItem.download.getId());
                });
                break;
            }
            case 9:
                downloadViewHolder.actionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_new));
                downloadViewHolder.actionButton.setOnClickListener(v -> {
                    downloadViewHolder.actionButton.setEnabled(false);
                    actionListener.onResumeDownload(downloadItem.download.getId());
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binds only set values.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        public final ImageView actionButton;
        public final ContentLoadingProgressBar progressBar;
        public final TextView titleView;
        public final TextView progressText;
        public final TextView speedText;
        public ImageView closeButton;
        public ImageView thumbView;


        public DownloadViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.titleTextView);
            closeButton = itemView.findViewById(R.id.close);
            progressBar = itemView.findViewById(R.id.progressBar);
            actionButton = itemView.findViewById(R.id.actionButton);
            progressText = itemView.findViewById(R.id.progress_TextView);
            speedText = itemView.findViewById(R.id.downloadSpeedTextView);
        }
    }

    /**
     * Pairs a download with its id and last known speed. Equality and hash use only id, so list
     * lookups match items by id whatever their download or speed.
     */
    public static class DownloadItem {
        public Download download;
        public int id;
        /**
         * Bytes per second shown in the row; the default 0 leaves the speed text empty.
         */
        public long speed = 0;

        @Override
        public boolean equals(Object obj) {
            return obj == this || (obj instanceof DownloadItem && (((DownloadItem) obj).id == this.id));
        }

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public String toString() {
            // Returns an empty string rather than failing when no download is attached.
            if (download == null) {
                return "";
            }

            return download.toString();
        }
    }

}
