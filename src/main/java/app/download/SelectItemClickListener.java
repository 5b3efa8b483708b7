package app.download;

import android.view.View;
import android.widget.ToggleButton;

import app.history.ui.MultipleVideoAdapter;

/**
 * Keeps the adapter's selection in step with one item's checkbox and updates the select all
 * toggle.
 */
public final class SelectItemClickListener implements View.OnClickListener {
    public final MultipleVideoAdapter adapter;
    public final CheckableImageView checkBox;
    public final MediaItem item;

    public SelectItemClickListener(MultipleVideoAdapter mappadapter, CheckableImageView checkableimageview, MediaItem mediaitem) {
        adapter = mappadapter;
        checkBox = checkableimageview;
        item = mediaitem;
    }

    @Override
    public final void onClick(View view) {
        MultipleVideoAdapter adapter1= adapter;
        CheckableImageView checkableimageview1= checkBox;
        MediaItem mediaitem= item;
        // Throws a NullPointerException when no adapter is set.
        if(adapter1==null) {
            throw null;
        } else {
            if(checkableimageview1.isChecked()) {
                // The contains check keeps the selection free of duplicates; equality is by url.
                if(!adapter1.selectedItems.contains(mediaitem))
                {
                    adapter1.selectedItems.add(mediaitem);
                }
            } else
            {
                adapter1.selectedItems.remove(mediaitem);
            }
            MultipleVideoAdapter.SelectionCallback listener = adapter1.listener;
            if (listener != null) {
                // The listener must be a ToggleSelectionCallback or this cast throws.
                ToggleButton toggleButton = ((ToggleSelectionCallback) listener).toggle;
                int total = adapter1.items.size();
                int j = adapter1.selectedItems.size();
                boolean flag = false;
                // The toggle is on only when every item is selected, for example 3 of 3; with 0
                // items it is also on.
                if (j >= total) {
                    flag = true;
                }
                toggleButton.setChecked(flag);
            }
        }
    }

}
