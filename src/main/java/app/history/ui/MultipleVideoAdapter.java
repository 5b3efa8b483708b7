/*
 * Binds media items to selectable rows. Each row shows a check state taken from selectedItems, a
 * name from the URL without its extension, a size line and a Glide thumbnail. Tapping the check
 * box goes through SelectItemClickListener. Tapping anywhere on the row is forwarded to the check
 * box by ViewClickForwarder, so both paths share one selection handler.
 */
package app.history.ui;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.CheckableImageView;
import app.download.MediaItem;
import app.download.SelectItemClickListener;

import com.dranonor.videodownloader.R;
import com.bumptech.glide.Glide;

import app.download.DownloadHelper;
import app.support.core.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MultipleVideoAdapter extends BaseQuickAdapter {
    public List<MediaItem> selectedItems = new ArrayList<>();
    public Context context;
    public SelectionCallback listener;
    public List<MediaItem> items;

    public MultipleVideoAdapter(Context context, List<MediaItem> data) {
        super(R.layout.recycler_item_multiple_video, data);
        this.context = context;
        this.items = data;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        CheckableImageView checkBox = (CheckableImageView) helper.getView(R.id.iv_select);
        // The check state is rebuilt from selectedItems on every bind, so a recycled row never
        // keeps another item's check mark.
        checkBox.setChecked(this.selectedItems.contains(item));

        checkBox.setOnClickListener(new SelectItemClickListener(this, checkBox, (MediaItem) item));
        boolean isAudio = DownloadHelper.isAudioUrl(mContext, ((MediaItem) item).url);
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(((MediaItem) item).url);
        String name = DownloadHelper.fileNameFromUrl(((MediaItem) item).url);
        // Example: name clip.mp4 with extension mp4 becomes clip; replace removes every occurrence
        // of .mp4 in the name.
        if (!TextUtils.isEmpty(fileExtension))
            name = name.replace("." + fileExtension, "");
        ((TextView) helper.getView(R.id.tv_name)).setText(name);
        TextView sizeView = (TextView) helper.getView(R.id.tv_size);
        String size;
        long longSize;
        // The size field holds the length in bytes: positive is formatted, 0 means unknown,
        // negative means still loading.
        if ((longSize = ((MediaItem) item).size) > 0L) {
            size = AppUtils.formatSize(longSize);
            sizeView.setText(size);
        } else {
            sizeView.setText((longSize == 0L) ? R.string.unknown_size : R.string.loading);
        }
        if (!TextUtils.isEmpty(((MediaItem) item).quality))
            sizeView.setText(sizeView.getText() + "   |   " + ((MediaItem) item).quality);
        // Audio rows get a 1 dp top margin on the size line, other rows 7 dp. At density 2.0, 7 dp
        // becomes (int)(7 * 2 + 0.5) = 14 px.
        float marginDp = 1;
        if (!isAudio)
            marginDp = 7;

        Glide.with(context).load(((MediaItem) item).url).placeholder(R.drawable.logo).error(R.drawable.logo).into((ImageView) helper.getView(R.id.iv_thumb));
        ((LinearLayout.LayoutParams) sizeView.getLayoutParams()).topMargin = (int) (marginDp * (mContext.getResources().getDisplayMetrics()).density + 0.5F);
        helper.itemView.setOnClickListener(new ViewClickForwarder(this, checkBox));
    }

    /**
     * Declares no methods; the listener field has this type.
     */
    public interface SelectionCallback {
    }
}
