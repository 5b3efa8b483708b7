/*
 * Forwards a click on a whole row to its check box, so the check box's own listener handles
 * selection.
 */
package app.history.ui;

import android.view.View;

import app.download.CheckableImageView;

public class ViewClickForwarder implements View.OnClickListener {
    public final CheckableImageView target;

    /**
     * The adapter argument is accepted but not stored; only the check box is kept.
     */
    public ViewClickForwarder(MultipleVideoAdapter multipleVideoAdapter, CheckableImageView imageView) {
        this.target = imageView;
    }

    @Override
    public void onClick(View v) {
        this.target.performClick();
    }

}
