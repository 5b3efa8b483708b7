/*
 * Restores tabs removed earlier when the undo action on the snackbar is tapped.
 */
package app.tabs.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabSwitcher;

public class UndoRemoveClickListener implements View.OnClickListener {
    public final TabController owner;
    public final Snackbar snackbar;
    public final TabSwitcher switcher;
    public final Tab[] tabs;
    public final int position;

    public UndoRemoveClickListener(TabController owner, Snackbar snackbar, TabSwitcher switcher, Tab[] tabs, int position) {
        this.owner = owner;
        this.snackbar = snackbar;
        this.switcher = switcher;
        this.tabs = tabs;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clears the snackbar's action first so it cannot be tapped a second time.
        this.snackbar.setAction(null, null);
        TabSwitcher tabSwitcher;
        if (this.switcher.isSwitcherShown()) {
            tabSwitcher = this.switcher;
            Tab[] removedTabs = this.tabs;
            int index = this.position;
            // With the switcher shown, all removed tabs go back starting at their former position.
            tabSwitcher.addAllTabs(removedTabs, index);
        } else {
            Tab[] removedTabs = this.tabs;
            // With the switcher hidden, only a single removed tab is put back, at the front with
            // the hidden-switcher animation; a set of several removed tabs is not restored here.
            if (removedTabs.length == 1) {
                tabSwitcher = this.switcher;
                tabSwitcher.addTab(removedTabs[0], 0, this.owner.createHiddenSwitcherAnimation(tabSwitcher));
            }
        }
    }
}
