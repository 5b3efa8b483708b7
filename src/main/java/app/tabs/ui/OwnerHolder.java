/*
 * Serves the switcher's add-tab button: each press creates a tab from the current tab count and
 * inserts it first with the add animation.
 */
package app.tabs.ui;

import de.mrapp.android.tabswitcher.AddTabButtonListener;
import de.mrapp.android.tabswitcher.TabSwitcher;

public class OwnerHolder implements AddTabButtonListener {

    public final TabController owner;

    public OwnerHolder(TabController owner) {
        this.owner = owner;
    }

    @Override
    public void onAddTab(TabSwitcher tabSwitcher) {
        int count = tabSwitcher.getCount();
        tabSwitcher.addTab(this.owner.createTab(count, "", 1), 0, this.owner.createAddAnimation(tabSwitcher));
    }
}
