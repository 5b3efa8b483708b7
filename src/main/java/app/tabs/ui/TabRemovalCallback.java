package app.tabs.ui;

import com.dranonor.videodownloader.activities.Main_tabclass;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import de.mrapp.android.tabswitcher.TabSwitcher;

import l.b.a.a.l_2;

/**
 * Once the undo snackbar closes without undo, it drops the saved state for the removed tabs.
 */
public class TabRemovalCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    public final l_2[] tabs;
    public final TabSwitcher switcher;
    public final Main_tabclass tabclass;

    public TabRemovalCallback(TabController owner, l_2[] tabs, TabSwitcher switcher, Main_tabclass tabclass) {
        this.tabs = tabs;
        this.switcher = switcher;
        this.tabclass = tabclass;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        // event 1 means the undo action was used
        if (event != 1) {
            l_2[] removedTabs = this.tabs;
            int len = removedTabs.length;

            for (int index = 0; index < len; ++index) {
                l_2 tab = removedTabs[index];
                TabSwitcher tabSwitcher = this.switcher;
                if (tabSwitcher == null) {
                    throw null;
                } else {
                    l.b.b.b.f(tab, "The tab may not be null", IllegalArgumentException.class);
                    l.b.a.a.b0.i_2 state = tabSwitcher.n.k();
                    if (state != null) {
                        l.b.b.b.f(tab, "The tab may not be null", IllegalArgumentException.class);
                        // Entries are keyed by the tab's hashCode, so this lookup relies on a
                        // stable hashCode.
                        state.m.remove(tab.hashCode());
                    }
                    // Also clears the activity's own state for each removed tab.
                    tabclass.clearState(tab);
                }
            }
        }
    }
}
