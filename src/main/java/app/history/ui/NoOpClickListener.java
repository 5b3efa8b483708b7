/*
 * A shared click listener that does nothing, used so a row's action button ignores taps.
 */
package app.history.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
