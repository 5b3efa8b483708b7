package app.support.core.common.cleanup;

import com.dranonor.videodownloader.activities.Main_tabclass;

import de.mrapp.android.tabswitcher.Tab;

/**
 * Releases the WebViews of a tab page's tabs.
 */
public class TabCleaner {

    /**
     * Destroys each tab's WebView through clearState; the tabs stay in the switcher.
     */
    public static void release(Main_tabclass tabclass) {
        for (Tab tab : tabclass.tabSwitcher) {
            tabclass.clearState(tab);
        }
    }
}
