/*
 * Static helpers show short toasts and keep at most one progress dialog in a shared static field,
 * replacing any open dialog before showing a new one. An instance holds a context only to query
 * connectivity, and createFileFolder creates MyApp.down_path along with any missing parent
 * folders.
 */
package com.dranonor.videodownloader.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.globalClass.MyApp;

import java.io.File;

/**
 * Small helpers for the link screens: toasts, the one progress dialog, the download folder and
 * the network check.
 */
public class Utils1 {

    public static ProgressDialog progressDialog;
    public Context context;

    public Utils1(Context context) {
        this.context = context;
    }

    public static void setToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Activity activity) {
        // Dismisses any dialog still open, so showing again doesn't leave the earlier one on
        // screen with no reference to it.
        hideProgressDialog(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
        // Not cancelable, so it stays until hideProgressDialog is called.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog wasn't showing, so the next show always starts from a null
        // field.
        progressDialog = null;
    }

    /** Makes sure the download folder exists. */
    public static void createFileFolder() {
        File folder = new File(MyApp.down_path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network, or when there is one but it isn't connected yet.
        return info != null && info.isConnected();
    }
}
