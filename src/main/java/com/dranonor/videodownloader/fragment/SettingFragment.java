/*
 * Builds the settings screen: it inflates the layout, sets the host's title, shows the current
 * download folder, and wires three rows to opening Link_copyAct, sharing a store link, and opening
 * the store listing. The host activity must be a SettingsActivity, because onCreateView casts
 * getActivity() to reach its titleTV. The other public methods each build and show an alert dialog
 * when called from outside. isConnected reads the network state through the static
 * MainActivity.activity, not this fragment's own activity.
 */
package com.dranonor.videodownloader.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.Link_copyAct;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.SettingsActivity;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class SettingFragment extends Fragment {
    public LinearLayout moreapp, shareApp, rateApp, adView;
    public UnifiedNativeAd unifiedNativeAds;
    public Space space;
    public TextView path;
    /**
     * Screen height in pixels from the default display, set in onCreateView before initView runs.
     */
    public int mheight;
    public FrameLayout lytTemp_ads, native_bg_gl_ad;
    public SettingFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        ((SettingsActivity) getActivity()).titleTV.setText("Settings");

        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the passed object in place, so heightPixels is read from metrics on the
        // next line.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mheight = metrics.heightPixels;
        initView(view);


        return view;
    }


    private void initView(View view) {
        space = (Space) view.findViewById(R.id.space);
        path = (TextView) view.findViewById(R.id.path);
        moreapp = (LinearLayout) view.findViewById(R.id.moreapp);
        shareApp = (LinearLayout) view.findViewById(R.id.shareApp);
        rateApp = (LinearLayout) view.findViewById(R.id.rateApp);
        // Read once when the view is built, so a later change to MyApp.down_path shows only after
        // the view is recreated.
        path.setText(MyApp.down_path);

        // OnClicks
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Started through the host activity rather than the fragment, so no fragment
                // result routing applies.
                Intent i = new Intent(getActivity(), Link_copyAct.class);
                getActivity().startActivity(i);

            }
        });
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // The shared text is the sharemsg string, a blank line, then the store URL ending
                // in this app's package name.
                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharemsg) + "\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                // The chooser makes the user pick a target app each time instead of using a saved
                // default.
                startActivity(Intent.createChooser(i, "share"));
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String package_name = getActivity().getPackageName();
                // The market: scheme opens an installed store app directly.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                } catch (ActivityNotFoundException anfe) {
                    // Reached when no activity handles market: URIs; the web URL opens in a
                    // browser instead, and a failure here is not caught.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
                }
            }
        });
    }


    /**
     * Both buttons only dismiss the dialog.
     */
    public void nightModeClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle("Permission Needed")
                .setMessage("Please allow drawing permission on the following screen to enable night mode.")
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void fullScreenClick() {

        // Index 1 preselects the middle option, "Enabled, with status bar".
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle("Fullscreen")
                .setSingleChoiceItems(new String[]{"Enabled", "Enabled, with status bar", "Disabled"}, 1, (dialog, which) -> {

                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    public boolean isConnected() {
        // Any exception, such as a null MainActivity.activity, makes the method return false.
        try {
            ConnectivityManager cm = (ConnectivityManager) MainActivity.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo is null when no network is active, which also gives false.
            return (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());
        } catch (Exception e) {
            return false;
        }

    }

    public void newTabClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle("New tabs")
                .setSingleChoiceItems(new String[]{"Open in background", "Open in foreground"}, 1, (dialog, which) -> {

                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void clearBrowsingClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Clear browsing data");
        // new boolean[3] starts all three items unchecked, and its length must match the three
        // labels.
        builder.setMultiChoiceItems(new String[]{"Clear saved passwords", "Clear browsing history", "Clear cookies and Data"}, new boolean[3], new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {


            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
