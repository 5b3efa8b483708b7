/*
 * Reacts to tab switcher events for the browser tabs. Removing one tab or all tabs offers an undo
 * snackbar through TabController.instance. Every add or removal refreshes the toolbar and re-binds
 * the switcher's menu so its button toggles the switcher. Hiding the switcher dismisses any
 * pending snackbar.
 */
package app.tabs.listener;

import android.content.Context;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.Main_tabclass;
import com.google.android.material.snackbar.Snackbar;

import de.mrapp.android.tabswitcher.TabSwitcher;

import app.tabs.ui.TabController;
import app.tabs.ui.TabSwitcherClickListener;

import de.mrapp.android.tabswitcher.Animation;
import de.mrapp.android.tabswitcher.Tab;

public class TabSwitcherListener implements  de.mrapp.android.tabswitcher.TabSwitcherListener {

    public Context context;
    public Main_tabclass tabclass;

    public TabSwitcherListener(Context context,Main_tabclass tabclass)
    {
        this.context=context;
        this.tabclass = tabclass;
    }

    @Override
    public final void onTabRemoved(TabSwitcher switcher, int index, Tab tab, Animation animation) {
        // The removed tab's title is formatted into the message, and index is passed on so an undo
        // can put the tab back where it was.
        String text=context.getString(R.string.removed_tab_snackbar, tab.getTitle());
        TabController.instance.showUndoSnackbar(text,index, tabclass,switcher, context, tab);
        TabController.instance.updateToolbar(switcher, context);
        TabController owner = TabController.instance;
        if (owner == null) {
            throw null;
        } else {
            // A fresh TabSwitcherClickListener is attached after each change, so a tap on the
            // menu's switcher button shows or hides the switcher.
            TabSwitcher.setupWithMenu(switcher, new TabSwitcherClickListener(owner, switcher));
        }
    }

    @Override
    public final void onAllTabsRemoved(TabSwitcher switcher, Tab[] tabs, Animation animation) {
        // Position 0 is passed because clearing removes every tab, and the whole array goes along
        // for a later undo.
        TabController.instance.showUndoSnackbar(this.context.getString(R.string.cleared_tabs_snackbar), 0, tabclass,switcher, context, tabs);
        TabController.instance.updateToolbar(switcher, context);
        TabController owner = TabController.instance;
        if (owner == null) {
            throw null;
        } else {
            TabSwitcher.setupWithMenu(switcher, new TabSwitcherClickListener(owner, switcher));
        }
    }

    @Override
    public final void onSelectionChanged(TabSwitcher switcher, int index, Tab tab) {
    }

    @Override
    public final void onSwitcherShown(TabSwitcher switcher) {
    }

    @Override
    public final void onSwitcherHidden(TabSwitcher switcher) {
        // Once the switcher is hidden, the undo offer is withdrawn by dismissing the snackbar;
        // null means no snackbar is pending.
        Snackbar snackbar = TabController.instance.snackbar;
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public final void onTabAdded(TabSwitcher switcher, int index, Tab tab, Animation animation) {
        TabController.instance.updateToolbar(switcher, this.context);
        TabController owner = TabController.instance;
        if (owner == null) {
            throw null;
        } else {
            TabSwitcher.setupWithMenu(switcher, new TabSwitcherClickListener(owner, switcher));
        }
    }


}
