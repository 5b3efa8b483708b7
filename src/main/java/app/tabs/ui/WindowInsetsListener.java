/*
 * Adapts the tab switcher to system window insets. Each time insets arrive it pads the switcher by
 * them. It then registers swipe and pull-down gestures over a strip the height of the action bar,
 * placed just below the top inset and, on tablets, below the tab container. The insets are
 * returned as received.
 */
package app.tabs.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.dranonor.videodownloader.R;

import de.mrapp.android.tabswitcher.PullDownGesture;
import de.mrapp.android.tabswitcher.SwipeGesture;
import de.mrapp.android.tabswitcher.TabSwitcher;

public class WindowInsetsListener implements OnApplyWindowInsetsListener {

    public final TabSwitcher switcher;
    public final Context context;

    public WindowInsetsListener(TabController owner, TabSwitcher switcher, Context context) {
        this.switcher = switcher;
        this.context = context;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        int leftInset = windowInsets.getSystemWindowInsetLeft();
        int topInset = windowInsets.getSystemWindowInsetTop();
        int rightInset = windowInsets.getSystemWindowInsetRight();
        int bottomInset = windowInsets.getSystemWindowInsetBottom();
        TabSwitcher tabSwitcher = this.switcher;
        tabSwitcher.setPadding(leftInset, topInset, rightInset, bottomInset);
        float top = (float) topInset;
        // On the tablet layout the strip moves down past the tab container.
        if (this.switcher.getLayout() == de.mrapp.android.tabswitcher.Layout.TABLET) {
            top += (float) this.context.getResources().getDimensionPixelSize(R.dimen.tablet_tab_container_height);
        }

        float left = (float) leftInset;
        Context ctx = this.context;
        // The strip spans from the left inset to the screen width minus the right inset.
        float right = (float) ctx.getResources().getDisplayMetrics().widthPixels - (float) rightInset;

        TypedArray typedArray = null;
        int actionBarHeight;
        try {
            typedArray = this.context.getTheme().obtainStyledAttributes(new int[]{com.google.android.material.R.attr.actionBarSize});
            actionBarHeight = typedArray.getDimensionPixelSize(0, -1);
            // -1 means the theme gives no action bar size; the method then throws
            // Resources.NotFoundException naming the attribute id in hex.
            if (actionBarHeight == -1) {
                StringBuilder message = new StringBuilder();
                message.append("Resource ID #0x");
                message.append(Integer.toHexString(com.google.android.material.R.attr.actionBarSize));
                message.append(" is not valid");
                throw new Resources.NotFoundException(message.toString());
            }
        } finally {
            // The typed array is recycled even when the throw above happens.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        // Example: a top inset of 63, no side insets, a width of 1080 and an action bar of 147 on
        // a phone give the area 0, 63, 1080, 210.
        RectF dragArea = new RectF(left, top, right, actionBarHeight + top);
        this.switcher.addDragGesture(new SwipeGesture.Builder().setTouchableArea(dragArea).create());
        this.switcher.addDragGesture(new PullDownGesture.Builder().setTouchableArea(dragArea).create());
        return windowInsets;
    }


}
