/*
 * Adapter selection callback that only carries the select-all toggle, which item click handlers
 * read and update.
 */
package app.download;

import android.widget.ToggleButton;

import app.history.ui.MultipleVideoAdapter;

public final class ToggleSelectionCallback implements MultipleVideoAdapter.SelectionCallback {
    public final ToggleButton toggle;

    public ToggleSelectionCallback(ToggleButton toggleButton) {
        this.toggle = toggleButton;
    }
}
