/*
 * Toggles the tab switcher between shown and hidden on each click; the owner passed in is not
 * kept.
 */
package app.tabs.ui;

import android.view.View;

import de.mrapp.android.tabswitcher.TabSwitcher;

public class TabSwitcherClickListener implements View.OnClickListener {
    public final TabSwitcher switcher;

    public TabSwitcherClickListener(TabController owner, TabSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public void onClick(View v) {
        switcher.toggleSwitcherVisibility();
    }
}
