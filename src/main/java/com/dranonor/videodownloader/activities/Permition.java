/*
 * Keeps the user on one screen until both external-storage read and write permissions are granted,
 * then starts MainActivity and finishes itself. A tap on the permition layout either moves on at
 * once or sends one request for both permissions with code 1. onRequestPermissionsResult then
 * moves on when both are granted. Otherwise it shows openDialog while the system would still show
 * a rationale, or openSettingsDialog when it would not. onCreate applies the app's status bar
 * gradient and calls AdsKeyState.start before setting the tap listener.
 */
package com.dranonor.videodownloader.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.globalClass.MyApp;

import ads.key.AdsKeyState;

public class Permition extends AppCompatActivity {
    /**
     * Set to true just before openSettingsDialog opens the app settings screen.
     */
    public static boolean sentToSettings;
    public RelativeLayout permition;

    /**
     * Non-cancelable dialog whose OK button re-requests the permissions if they are still missing,
     * so the user can only leave it through the system prompt.
     */
    private void openDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle("Required Permissions")
                .setMessage("You need to allow access to Media.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (!permissionAlreadyGranted()) {
                            requestPermission();
                        }
                    }
                })
                .create();
        dialog.setCancelable(false);
        // Replaces the builder's title, so the dialog shows the singular Required Permission.
        dialog.setTitle("Required Permission");
        dialog.show();
    }

    /**
     * Shown after a denial with no rationale pending. The positive button opens this app's system
     * details page with request code 101, and the negative one finishes the activity.
     */
    private void openSettingsDialog() {

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle("Required Permissions")
                .setMessage("This app require permission to use awesome feature. Grant them in app settings.")
                .setPositiveButton("Take Me To SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        sentToSettings = true;
                        dialog.cancel();
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(i, 101);
                    }
                }).setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * True only when both permissions are granted; one alone is not enough.
     */
    private boolean permissionAlreadyGranted() {
        int readExternal = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        int writeExternal = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);

        if (readExternal == PackageManager.PERMISSION_GRANTED
                && writeExternal == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The rationale checks do not change what happens. The request always goes out for both
     * permissions, read first and write second, and onRequestPermissionsResult reads grantResults
     * in that same order.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE);
        }

        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 1);

    }

    /**
     * Finishing takes this screen off the back stack, so Back from MainActivity does not return
     * here.
     */
    public void nextActivity() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permition);
        final MyApp myApp = (MyApp) getApplication();
        permition = findViewById(R.id.permition);
        myApp.applyStatusBarGradient(Permition.this);
        AdsKeyState.start(this);
        permition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionAlreadyGranted()) {
                    nextActivity();
                } else {
                    requestPermission();
                }
            }
        });
    }

    /**
     * Only request code 1 is handled; any other code matches no case and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // When request is cancelled, the results array are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // Permissions are granted
                    Toast.makeText(this, "Permission granted Successfully..", Toast.LENGTH_SHORT).show();
                    nextActivity();

                } else {

                    // A false rationale for both after a denial means the system will no longer
                    // show its prompt, so the settings page is offered instead.
                    boolean showReadRationale = shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE);
                    boolean showWriteRationale = shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE);

                    if (showReadRationale || showWriteRationale) {
                        // Explain the need for the permissions and offer to request them again
                        openDialog();
                    } else {
                        // "Never ask again" was chosen: send the user to the app settings
                        openSettingsDialog();
                    }
                }
                return;
            }
        }
    }

}
