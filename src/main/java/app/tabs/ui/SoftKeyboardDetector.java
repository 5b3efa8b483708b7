/*
 * Watches an activity's layout to tell when the soft keyboard opens or closes. The constructor
 * registers on the first child of the content view. Each global layout compares the screen height
 * with the visible window frame and calls the listener only when the visible state changes.
 */
package app.tabs.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

public class SoftKeyboardDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    public static HashMap<KeyboardToggleListener, SoftKeyboardDetector> instances;

    static {
        instances = new HashMap();
    }

    public KeyboardToggleListener listener;
    /**
     * Stays null until the first layout, so the first measurement is always reported.
     */
    public Boolean keyboardVisible = null;
    public View rootView;
    public float density;

    static public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view in the window works, since only its window token is used.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public SoftKeyboardDetector(Activity activity, KeyboardToggleListener kbToggleListener) {
        this.listener = kbToggleListener;
        rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    @Override
    public void onGlobalLayout() {
        // Example: a root height of 2000px, a visible frame of 1200px and a density of 2.5 give
        // 800 / 2.5 = 320dp, above 200, so the keyboard counts as visible; the float density keeps
        // the division fractional.
        Rect visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);

        // keyboard is considered visible when more than 200dp of the root view are covered
        boolean isVisible = (rootView.getRootView().getHeight() - visibleFrame.height()) / density > 200;
        if (listener != null) {
            if (keyboardVisible == null || isVisible != keyboardVisible) {
                keyboardVisible = isVisible;
                listener.onToggleSoftKeyboard(isVisible);
            }
        }
    }

    public interface KeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }


}
