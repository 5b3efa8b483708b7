/*
 * Builds browser tabs whose url waits in their parameters, and works out where the add-tab reveal
 * animation starts. Also wires the tab switcher's toolbar menu and the undo snackbar shown after
 * tabs are removed. One shared instance holds the snackbar last shown. setupTabs installs the menu
 * and click listener, and the listener, snackbar action and callback objects receive this
 * controller back.
 */
package app.tabs.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.Main_tabclass;
import com.google.android.material.snackbar.Snackbar;

import de.mrapp.android.tabswitcher.Animation;
import de.mrapp.android.tabswitcher.RevealAnimation;
import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabSwitcher;

/**
 * Creates the browser tabs and the animations they are added with, and runs the tab switcher's
 * toolbar menu and undo snackbar.
 */
public class TabController {

    /**
     * Created eagerly, so callers share one controller and the snackbar it holds.
     */
    public static final TabController instance = new TabController();

    /**
     * Replaced by every showUndoSnackbar call, so it refers only to the latest snackbar.
     */
    public Snackbar snackbar;

    public BrowserTab createTab(int index, String url, int type) {
        return createTabItem(index, url, type);
    }

    /**
     * The url goes in the tab's parameters; the decorator loads it when the tab is shown.
     */
    public BrowserTab createTabItem(int index, String url, int type) {
        // Each tab starts with this title until a page finishes loading in it.
        BrowserTab tab = new BrowserTab("New tab");
        Bundle parameters = new Bundle();
        parameters.putString("url", url);
        tab.setParameters(parameters);
        return tab;
    }

    public Animation createAddTabAnimation(TabSwitcher tabSwitcher) {
        return createAddAnimation(tabSwitcher);
    }

    /**
     * Reveals the new tab from the toolbar's add button.
     */
    public Animation createAddAnimation(TabSwitcher tabSwitcher) {
        // Both stay 0 when there are no toolbars or no ImageButton child, so the reveal then
        // starts at the top-left corner.
        float x = 0;
        float y = 0;
        Toolbar[] toolbars = tabSwitcher.getToolbars();
        if (toolbars != null) {
            // When the switcher has two toolbars, the second one's button is used.
            Toolbar toolbar = toolbars.length > 1 ? toolbars[1] : toolbars[0];
            // The first ImageButton child gives the origin: its centre in window coordinates. For
            // example, location (900, 40) with a 96×96 button gives x 948 and y 88.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof ImageButton) {
                    int[] location = new int[2];
                    child.getLocationInWindow(location);
                    x = location[0] + child.getWidth() / 2f;
                    y = location[1] + child.getHeight() / 2f;
                    break;
                }
            }
        }
        return new RevealAnimation.Builder().setX(x).setY(y).create();
    }

    public Animation createHiddenSwitcherAnimation(TabSwitcher tabSwitcher) {
        // Only x is set, at the switcher's horizontal centre (width 1080 gives 540); y keeps the
        // builder's default.
        return new RevealAnimation.Builder().setX(tabSwitcher.getWidth() / 2f).create();
    }

    /**
     * Offers to undo the removal of the given tabs; without undo their saved states are dropped.
     */
    public void showUndoSnackbar(CharSequence text, int index, Main_tabclass tabclass, TabSwitcher tabSwitcher,
                                 Context context, Tab... tabs) {
        // The snackbar is anchored on the switcher. The undo action gets the removed tabs and
        // their index to put them back, and the callback deals with them when the snackbar goes
        // without undo.
        snackbar = Snackbar.make(tabSwitcher, text, Snackbar.LENGTH_LONG);
        snackbar.setAction(context.getString(R.string.tabs_undo),
                new UndoRemoveClickListener(this, snackbar, tabSwitcher, tabs, index));
        snackbar.addCallback(new TabRemovalCallback(this, tabs, tabSwitcher, tabclass));
        snackbar.show();
    }

    public void updateToolbar(TabSwitcher tabSwitcher, Context context) {
        tabSwitcher.inflateToolbarMenu(R.menu.tab_switcher, new TabMenuItemListener(this, context, tabSwitcher));
    }

    public void setupTabs(TabSwitcher tabSwitcher, Activity activity) {
        updateToolbar(tabSwitcher, activity);
        // Re-inflates the toolbar menu first, then connects the switcher's menu toggle to the
        // click listener.
        TabSwitcher.setupWithMenu(tabSwitcher, new TabSwitcherClickListener(this, tabSwitcher));
    }
}
