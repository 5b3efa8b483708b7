/*
 * Click handler for a select-all toggle: a checked toggle selects every adapter item, an unchecked
 * one clears the selection, and the list is redrawn in both cases.
 */
package app.download;

import android.view.View;
import android.widget.ToggleButton;

import app.history.ui.MultipleVideoAdapter;

public final class SelectAllClickListener implements View.OnClickListener {
    public final ToggleButton toggle;
    public final MultipleVideoAdapter adapter;

    public SelectAllClickListener(ToggleButton toggleButton, MultipleVideoAdapter multipleVideoAdapter) {
        this.toggle = toggleButton;
        this.adapter = multipleVideoAdapter;
    }

    @Override
    public final void onClick(View view) {
        ToggleButton toggleButton = this.toggle;
        MultipleVideoAdapter multipleVideoAdapter = this.adapter;
        // The toggle flips itself before its click listener runs, so isChecked already reflects
        // this click.
        if (toggleButton.isChecked()) {
            // Clearing first keeps items that were already selected from being added twice if the
            // selection is a list.
            multipleVideoAdapter.selectedItems.clear();
            multipleVideoAdapter.selectedItems.addAll(multipleVideoAdapter.items);
            multipleVideoAdapter.notifyDataSetChanged();
            return;
        }
        multipleVideoAdapter.selectedItems.clear();
        multipleVideoAdapter.notifyDataSetChanged();
    }
}
