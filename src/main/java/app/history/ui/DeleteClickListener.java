/*
 * Asks for confirmation before a download is removed. The dialog message names the last path
 * segment of the download's URL. Only the positive button forwards the download id to the
 * adapter's DownloadActionListener.
 */
package app.history.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dranonor.videodownloader.R;

public class DeleteClickListener implements View.OnClickListener {
    public final Context context;
    public final DownloadAdapter adapter;
    public final DownloadAdapter.DownloadItem item;

    public DeleteClickListener(DownloadAdapter downloadAdapter, DownloadAdapter.DownloadItem item, Context context) {
        this.adapter = downloadAdapter;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Uri downloadUri = Uri.parse(item.download.getUrl());
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_title, downloadUri.getLastPathSegment()));

        // Cancel passes a null listener, so that button just closes the dialog and nothing is
        // removed.
        builder.setPositiveButton(R.string.delete,
                (dialog, which) -> adapter.actionListener.onRemoveDownload(item.download.getId()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
