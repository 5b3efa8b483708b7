package app.tabs.ui;

import android.webkit.WebView;

import de.mrapp.android.tabswitcher.Tab;

/**
 * A browser tab; the decorator keeps the tab's WebView here.
 */
public class BrowserTab extends Tab {

    /**
     * Null until the tab is first shown, and again after clearState destroys it.
     */
    public WebView webView;

    public BrowserTab(CharSequence title) {
        super(title);
    }
}
