/*
 * Shows a book loading animation in an untitled, non-cancelable dialog on a transparent window.
 * The animation is started when the dialog is shown and stopped when it is hidden or stopped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dranonor.videodownloader.R;
import com.victor.loading.book.BookLoading;

public class LoadingDialog extends Dialog {

    public BookLoading loadingView;

    public LoadingDialog(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate( R.layout.custom_dialog,null);

        // Window features must be requested before setContentView, which is why the content is set
        // last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingView = contentView.findViewById(R.id.bookloading);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is a fixed 400 by 200 pixels, centered horizontally; these are raw pixels and
        // are not scaled for screen density.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.height = 200;
        params.width = 400;
        window.setAttributes(params);
        setTitle(null);
        // Neither back presses nor outside touches cancel it, so the caller has to hide or dismiss
        // it.
        setCancelable(false);
        setOnCancelListener(null);
        setContentView(contentView);
    }

    @Override
    public void hide() {
        super.hide();
        // The isStart checks here and in show keep start and stop from being called twice in a
        // row.
        if (null != loadingView && loadingView.isStart()) {
            // stop the loading animation
            loadingView.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation whenever the dialog stops, whether or not it is running.
        loadingView.stop();
    }

    @Override
    public void show() {
        super.show();
        if (null != loadingView && !loadingView.isStart()) {
            // start the loading animation
            loadingView.start();
        }
    }

}
