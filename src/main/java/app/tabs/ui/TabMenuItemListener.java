/*
 * Handles the toolbar's tab menu. The add item creates a tab from the current count, inserts it
 * first with an animation that matches whether the switcher is shown, and selects it. The clear
 * item asks for confirmation first; a yes removes all tabs and then adds one fresh tab, so the
 * switcher is not left empty.
 */
package app.tabs.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.MainActivity;

import de.mrapp.android.tabswitcher.Animation;
import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabSwitcher;

public class TabMenuItemListener implements Toolbar.OnMenuItemClickListener {

    public final Context context;
    public final TabController owner;
    public final TabSwitcher switcher;

    public TabMenuItemListener(TabController owner, Context context, TabSwitcher switcher) {
        this.owner = owner;
        this.context = context;
        this.switcher = switcher;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.clear_tabs_menu_item) {
            if (itemId != R.id.add_tab_menu_item) {
                // Other item ids return false, leaving the click to other handlers.
                return false;
            } else {
                TabSwitcher tabSwitcher = this.switcher;
                TabController controller = this.owner;
                if (controller == null) {
                    throw null;
                } else {
                    Tab tab = controller.createTab(tabSwitcher.getCount(), "", 1);
                    // While the switcher is shown the tab is animated into the list; otherwise a
                    // hidden-switcher animation is used.
                    if (tabSwitcher.isSwitcherShown()) {
                        Animation animation = controller.createAddAnimation(tabSwitcher);
                        tabSwitcher.addTab(tab, 0, animation);
                    } else {
                        Animation animation = controller.createHiddenSwitcherAnimation(tabSwitcher);
                        tabSwitcher.addTab(tab, 0, animation);
                    }
                    Toast.makeText(MainActivity.activity, "New Tab Add...", Toast.LENGTH_SHORT).show();
                    // Index 0 is the tab just inserted, so the new tab becomes the selected one.
                    tabSwitcher.selectTab(tabSwitcher.getTab(0));
                    return true;
                }
            }
        } else {
            AlertDialog.Builder builder = (new AlertDialog.Builder(this.context)).setMessage(this.context.getString(R.string.tab_clear));
            TabSwitcher tabSwitcher = this.switcher;
            // The switcher is captured for the yes handler; no just closes the dialog.
            builder.setPositiveButton(R.string.yes, (dialog, which) -> { onClearConfirmed(tabSwitcher, dialog, which); })
                    .setNegativeButton(R.string.no, null).show();
            return true;
        }
    }

    public void onClearConfirmed(TabSwitcher tabSwitcher, DialogInterface dialogInterface, int which) {
        if (this.owner == null) {
            throw null;
        } else {
            Toast.makeText(MainActivity.activity, "All Tab Clear", Toast.LENGTH_SHORT).show();
            tabSwitcher.clear();

            // After clear the count is 0, so the replacement tab is created with 0.
            Tab tab = TabController.instance.createTab(tabSwitcher.getCount(), "", 1);
            Animation animation = TabController.instance.createAddAnimation(tabSwitcher);
            tabSwitcher.addTab(tab, 0, animation);

        }
    }
}
