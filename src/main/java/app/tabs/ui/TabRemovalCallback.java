/*
 * Runs when a tab-removal snackbar goes away. Unless it was closed by its undo action, the removed
 * tabs will not come back, so the saved state of each one is dropped from both the switcher and
 * the tab class.
 */
package app.tabs.ui;

import com.dranonor.videodownloader.activities.Main_tabclass;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabSwitcher;

public class TabRemovalCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    public final Tab[] tabs;
    public final TabSwitcher switcher;
    public final Main_tabclass tabclass;

    public TabRemovalCallback(TabController owner, Tab[] tabs, TabSwitcher switcher, Main_tabclass tabclass) {
        this.tabs = tabs;
        this.switcher = switcher;
        this.tabclass = tabclass;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        // event 1 means the undo action was used
        if (event != DISMISS_EVENT_ACTION) {
            Tab[] removedTabs = this.tabs;
            int len = removedTabs.length;

            for (int index = 0; index < len; ++index) {
                Tab tab = removedTabs[index];
                TabSwitcher tabSwitcher = this.switcher;
                if (tabSwitcher == null) {
                    throw null;
                } else {
                    tabSwitcher.clearSavedState(tab);
                    // Both stores are cleared for each tab, so neither keeps state for a tab that
                    // is gone.
                    tabclass.clearState(tab);
                }
            }
        }
    }
}
