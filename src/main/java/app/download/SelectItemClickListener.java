/*
 * Click handler for one row's checkbox. It makes the item's presence in the adapter's selection
 * match the checkbox, then checks the select-all toggle exactly when the selection covers every
 * item.
 */
package app.download;

import android.view.View;
import android.widget.ToggleButton;

import app.history.ui.MultipleVideoAdapter;

public final class SelectItemClickListener implements View.OnClickListener {
    public final MultipleVideoAdapter adapter;
    public final CheckableImageView checkBox;
    public final MediaItem item;

    public SelectItemClickListener(MultipleVideoAdapter multipleVideoAdapter, CheckableImageView checkableImageView, MediaItem mediaItem) {
        adapter = multipleVideoAdapter;
        checkBox = checkableImageView;
        item = mediaItem;
    }

    @Override
    public final void onClick(View view) {
        if(adapter==null) {
            throw null;
        } else {
            // CheckableImageView toggles itself in performClick before the listener runs, so this
            // is already the new state.
            if(checkBox.isChecked()) {
                // The contains check keeps the item from being added twice if the selection is a
                // list.
                if(!adapter.selectedItems.contains(item))
                {
                    adapter.selectedItems.add(item);
                }
            } else
            {
                adapter.selectedItems.remove(item);
            }
            MultipleVideoAdapter.SelectionCallback listener = adapter.listener;
            if (listener != null) {
                // The adapter's listener must be a ToggleSelectionCallback, which carries the
                // select-all toggle.
                ToggleButton toggleButton = ((ToggleSelectionCallback) listener).toggle;
                int total = adapter.items.size();
                int selected = adapter.selectedItems.size();
                boolean allSelected = false;
                // Example: 3 of 3 selected checks the toggle and 2 of 3 unchecks it; with no
                // items, 0 >= 0 also checks it.
                if (selected >= total) {
                    allSelected = true;
                }
                toggleButton.setChecked(allSelected);
            }
        }
    }

}
