/*
 * Handles a tap on an add-tab view: shows a short toast, builds a new tab through the
 * TabController and inserts it at the front of the switcher with the add animation.
 */
package app.tabs.ui;

import android.view.View;
import android.widget.Toast;

import com.dranonor.videodownloader.activities.MainActivity;

import de.mrapp.android.tabswitcher.TabSwitcher;
import de.mrapp.android.tabswitcher.Animation;
import de.mrapp.android.tabswitcher.Tab;

public class AddTabClickListener implements View.OnClickListener {
    public final TabController owner;
    public final TabSwitcher switcher;

    public AddTabClickListener(TabController owner, TabSwitcher switcher) {
        this.owner = owner;
        this.switcher = switcher;
    }

    @Override
    public void onClick(View v) {
        // The count is read before insertion, so with three tabs open the new tab is created with
        // 3.
        int count = this.switcher.getCount();
        Toast.makeText(MainActivity.activity, "New Tab Add...", Toast.LENGTH_SHORT).show();
        TabSwitcher tabSwitcher = this.switcher;
        Tab tab = this.owner.createTab(count, "", 1);
        Animation animation = this.owner.createAddAnimation(this.switcher);
        tabSwitcher.addTab(tab, 0, animation);
    }
}
