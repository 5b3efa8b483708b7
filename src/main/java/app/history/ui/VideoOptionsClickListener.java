/*
 * Opens a bottom sheet for one row of VideoListAdapter that shows its thumbnail, title and
 * duration, with Play or View, Share, Details and Delete actions. The sheet's views are stored in
 * the adapter's public fields, so each newly opened sheet replaces the previous one's references.
 * position and mediaType are fixed when the row is bound. Play forwards them to the adapter's
 * itemClickListener. Delete removes the file first, then removes the list entry, then refreshes
 * the adapter.
 */
package app.history.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

public class VideoOptionsClickListener implements View.OnClickListener {
    public final VideoListAdapter adapter;
    public final int position;
    public final int mediaType;

    public VideoOptionsClickListener(VideoListAdapter adapter, int position, int mediaType) {
        this.adapter = adapter;
        this.position = position;
        this.mediaType = mediaType;
    }

    @Override
    public void onClick(View view) {
        View sheetView = LayoutInflater.from(adapter.context).inflate(R.layout.bottom_sheet_dialog, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(adapter.context);
        bottomSheetDialog.setContentView(sheetView);
        if (!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }
        // setContentView has already attached sheetView, so these lookups find the sheet's
        // children even after show.
        adapter.thumbnailView = (ImageView) sheetView.findViewById(R.id.image);
        adapter.titleView = (TextView) sheetView.findViewById(R.id.title);
        adapter.durationView = (TextView) sheetView.findViewById(R.id.duration);
        adapter.shareLayout = (LinearLayout) sheetView.findViewById(R.id.layout_share);
        adapter.detailsLayout = (LinearLayout) sheetView.findViewById(R.id.layout_details);
        adapter.playLayout = (LinearLayout) sheetView.findViewById(R.id.layout_play);
        adapter.playText = (TextView) sheetView.findViewById(R.id.text_play);
        adapter.deleteLayout = (LinearLayout) sheetView.findViewById(R.id.layout_delete);
        adapter.playIcon = (ImageView) sheetView.findViewById(R.id.image_view);
        adapter.titleView.setText(adapter.videos.get(position).getTitle());
        adapter.durationView.setText(adapter.formatDuration(adapter.videos.get(position).getDuration()));
        Glide.with(adapter.context)
                .load(adapter.videos.get(position).getVideo())
                .into(adapter.thumbnailView);

        // Type 1 shows "View" and hides the duration, and type 0 shows "Play" with the duration;
        // any other value leaves the layout's defaults.
        if (mediaType == 1) {
            adapter.playText.setText("View");
            adapter.durationView.setVisibility(View.GONE);
            adapter.playIcon.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.view_icon));
        } else if (mediaType == 0) {
            adapter.playText.setText("Play");
            adapter.durationView.setVisibility(View.VISIBLE);
            adapter.playIcon.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.ic_play_btm));
        }

        adapter.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                // The sheet is dismissed first, then the same position and type a row tap would
                // report are forwarded.
                adapter.itemClickListener.onItemClick(position, view, mediaType);
            }
        });

        adapter.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, adapter.context.getResources().getString(R.string.app_name));
                // The body text is the app's store page address, built from the package name.
                intent.putExtra(Intent.EXTRA_TEXT, "\n\nhttps://play.google.com/store/apps/details?id=" + adapter.context.getPackageName());
                // FileProvider turns the file path into a content URI under this authority;
                // getUriForFile throws IllegalArgumentException if the path is not inside a
                // directory configured for that provider.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(adapter.context, "com.dranonor.videodownloader.fileprovider", new File(String.valueOf(adapter.videos.get(position).getVideo()))));
                adapter.context.startActivity(Intent.createChooser(intent, "share"));
            }
        });

        adapter.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Details is disabled until OK is pressed, so repeated taps cannot stack dialogs.
                // The dialog is not cancelable, so OK is the only way to turn Details back on.
                adapter.detailsLayout.setClickable(false);
                Dialog dialog = new Dialog(adapter.context);
                dialog.setContentView(R.layout.dialog_details);
                // A transparent window background, so only the layout's own background is
                // visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                TextView titleText = (TextView) dialog.findViewById(R.id.path);
                TextView locationText = (TextView) dialog.findViewById(R.id.text_location);
                TextView sizeText = (TextView) dialog.findViewById(R.id.text_size);
                TextView durationText = (TextView) dialog.findViewById(R.id.text_duration);
                TextView okButton = (TextView) dialog.findViewById(R.id.ok);
                LinearLayout durationLayout = (LinearLayout) dialog.findViewById(R.id.layout_duration);

                titleText.setText(adapter.videos.get(position).getTitle());
                // The location is the global MyApp.down_path, not the item's own path.
                locationText.setText(MyApp.down_path);
                sizeText.setText(adapter.videos.get(position).getSize());
                durationText.setText(adapter.formatDuration(adapter.videos.get(position).getDuration()));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapter.detailsLayout.setClickable(true);
                        dialog.dismiss();
                    }
                });
            }
        });

        adapter.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same guard as Details; Cancel and Delete each turn the button back
                // on.
                adapter.deleteLayout.setClickable(false);
                Dialog dialog = new Dialog(adapter.context);
                dialog.setContentView(R.layout.dialog_delete);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
                TextView deleteButton = (TextView) dialog.findViewById(R.id.delete);
                dialog.setCancelable(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapter.deleteLayout.setClickable(true);
                        dialog.dismiss();
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapter.deleteLayout.setClickable(true);
                        dialog.dismiss();
                        // The file is deleted before the list changes; if deletion fails, the list
                        // and the sheet stay as they are and only a toast is shown.
                        if (!VideoListAdapter.deleteRecursive(new File(adapter.videos.get(position).getVideo()))) {
                            Toast.makeText(adapter.context, "delete failed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        adapter.videos.remove(position);
                        // notifyDataSetChanged after notifyItemRemoved rebinds every row, so each
                        // row's listener is rebuilt with its new index.
                        adapter.notifyItemRemoved(position);
                        adapter.notifyDataSetChanged();
                        // The sheet closes only after a successful delete.
                        bottomSheetDialog.dismiss();
                        Toast.makeText(adapter.context, "delete successfully", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
