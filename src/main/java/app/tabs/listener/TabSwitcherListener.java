package app.tabs.listener;

import android.content.Context;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.Main_tabclass;
import com.google.android.material.snackbar.Snackbar;

import de.mrapp.android.tabswitcher.TabSwitcher;

import app.tabs.ui.TabController;
import app.tabs.ui.TabSwitcherClickListener;

import l.b.a.a.b;
import l.b.a.a.l_2;
import l.b.a.a.x;

/**
 * Reacts to tab switcher events: offers undo after removals and reinstalls the toolbar click
 * listener.
 */
public class TabSwitcherListener implements  x {

    public Context context;
    public Main_tabclass tabclass;

    public TabSwitcherListener(Context context,Main_tabclass tabclass)
    {
        this.context=context;
        this.tabclass = tabclass;
    }

    @Override
    public final void y(TabSwitcher switcher, int i, l_2 tab, b extra) {
        int playVideoMain = MainActivity.play_video_main;
        String text=context.getString(R.string.removed_tab_snackbar, tab.l_3);
        TabController.instance.showUndoSnackbar(text,i, tabclass,switcher, context, tab);
        TabController.instance.updateToolbar(switcher, context);
        TabController owner = TabController.instance;
        // The controller singleton has already been dereferenced above, so this branch cannot be
        // reached with null.
        if (owner == null) {
            throw null;
        } else {
            TabSwitcher.y(switcher, new TabSwitcherClickListener(owner, switcher));
        }
    }

    @Override
    public final void j(TabSwitcher switcher, l_2[] tabs, b extra) {
        TabController.instance.showUndoSnackbar(this.context.getString(R.string.cleared_tabs_snackbar), 0, tabclass,switcher, context, tabs);
        TabController.instance.updateToolbar(switcher, context);
        TabController owner = TabController.instance;
        if (owner == null) {
            throw null;
        } else {
            TabSwitcher.y(switcher, new TabSwitcherClickListener(owner, switcher));
        }
    }

    @Override
    public final void e(TabSwitcher switcher, int i, l_2 tab) {
    }

    @Override
    public final void z(TabSwitcher switcher) {
    }

    @Override
    public final void A(TabSwitcher switcher) {
        Snackbar snackbar = TabController.instance.snackbar;
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public final void o(TabSwitcher tabswitcher, int i, l_2 maintab, b extra) {
        TabController.instance.updateToolbar(tabswitcher, this.context);
        TabController owner = TabController.instance;
        if (owner == null) {
            throw null;
        } else {
            TabSwitcher.y(tabswitcher, new TabSwitcherClickListener(owner, tabswitcher));
        }
    }


}
