package app.tabs.ui;

import android.view.View;

import de.mrapp.android.tabswitcher.TabSwitcher;

import l.b.a.a.q_2;

/**
 * Toggles the tab switcher view when its toolbar is clicked; the owner argument is not kept.
 */
public class TabSwitcherClickListener implements View.OnClickListener {
    public final TabSwitcher switcher;

    public TabSwitcherClickListener(TabController owner, TabSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public void onClick(View v) {
        TabSwitcher tabSwitcher = this.switcher;
        tabSwitcher.o(new q_2(tabSwitcher));
    }
}
