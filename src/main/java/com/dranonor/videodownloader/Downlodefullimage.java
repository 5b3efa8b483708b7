/*
 * Shows a list of saved media entries as a swipeable full-screen pager and lets the user download,
 * share or delete the entry on screen. onCreate reads the list as JSON from the "galleryvideo"
 * preferences, opens the pager at the intent's "pos" index, and wires every button to act on
 * items.get(currentPosition), which the page listener keeps in step with the visible page. The
 * "abc" extra picks either the download action, which copies image entries into Downloads/<app
 * name>, or the delete action. On Android R and later, deletion goes through
 * MainActivityViewModel1, whose IntentSender LiveData is observed here; the system prompt it
 * launches returns to onActivityResult, which finishes the pending delete.
 */
package com.dranonor.videodownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranonor.videodownloader.activities.MainActivityViewModel1;
import com.dranonor.videodownloader.fragment.FinishedVideofragment;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.dranonor.videodownloader.models.All_data;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class Downlodefullimage extends AppCompatActivity {
    public Animation clickAnimation;
    public ArrayList<All_data> items = new ArrayList();
    public RelativeLayout deleteLayout, downloadLayout;
    /**
     * Points at the most recently created instance; onCreate assigns it each time the screen
     * opens.
     */
    public static Downlodefullimage current;
    public ImageView deleteButton,wallpaperButton;
    /**
     * position is the starting page taken from the "pos" extra; currentPosition is the page shown
     * now, and every click handler indexes items with it.
     */
    public int position, currentPosition;
    public Dialog deleteDialog;
    public Bitmap bitmap;
    public ImageView shareButton, backButton,whatsappButton;
    public TextView titleText;
    public ViewPager viewPager;
    /**
     * Value of the "abc" extra; "wp" shows the download layout, anything else shows the delete
     * layout.
     */
    public String source;
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;
    public String imagePath = "";
    /**
     * Set once the delete success toast has been shown, so a repeated result does not show it
     * again.
     */
    public boolean deleteToastShown;


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullimage);
        MyApp.myapplication.applyStatusBarGradient(this);
        current = this;
        // Same folder as appFolder below; the download handler copies into it and checks it for
        // duplicates.
        downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name);
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.abv);
        downloadLayout = findViewById(R.id.dow1);
        deleteLayout = findViewById(R.id.btn_download);

        source=getIntent().getStringExtra("abc");
        // Both static fields get a fresh MutableLiveData with no value, so this observer is not
        // handed an IntentSender left over from an earlier screen.
        MainActivityViewModel1.permissionNeededForDelete = MainActivityViewModel1._permissionNeededForDelete = new MutableLiveData<>();
        MainActivityViewModel1.getPermissionNeededForDelete().observe(this, new Observer<IntentSender>(){

            @Override
            public void onChanged(IntentSender intentSender) {
                if (intentSender != null) {
                    try {
                        // Request code 4147 is the one onActivityResult matches to complete the
                        // delete after the user answers the system prompt.
                        startIntentSenderForResult(intentSender, 4147, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        this.preferences = getApplicationContext().getSharedPreferences("status_saver_pref", Context.MODE_PRIVATE);
        this.prefsEditor = this.preferences.edit();


        Bundle extras = getIntent().getExtras();

        this.backButton =  findViewById(R.id.back);
        shareButton =  findViewById(R.id.shareimage);
        deleteButton =  findViewById(R.id.dow);
        wallpaperButton = findViewById(R.id.setwallpper);

// Calling equals on source throws if the "abc" extra is absent, so callers must always supply it.
if(source.equals("wp")){
    downloadLayout.setVisibility(View.VISIBLE);
    deleteLayout.setVisibility(View.GONE);
}
else {
    downloadLayout.setVisibility(View.GONE);
    deleteLayout.setVisibility(View.VISIBLE);
}
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.startAnimation(clickAnimation);
                finish();
            }
        });
        Type type = new TypeToken<List<All_data>>() {
        }.getType();
         SharedPreferences galleryPrefs = getSharedPreferences("galleryvideo", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The parsed list replaces the empty initial one and is the same list the pager adapter
        // later receives, so adapter positions and currentPosition index the same entries.
        items = gson.fromJson(galleryPrefs.getString("data",""), type);
        position = getIntent().getIntExtra("pos", 0);
        viewPager = findViewById(R.id.View);
        whatsappButton =  findViewById(R.id.whatsup);

        titleText = findViewById(R.id.name);

        String storageRoot = Environment.getExternalStorageDirectory().toString();
        StringBuilder downloadsPart = new StringBuilder();
        downloadsPart.append("/");
        downloadsPart.append(Environment.DIRECTORY_DOWNLOADS);
        String downloadsSegment = downloadsPart.toString();
        StringBuilder appNamePart = new StringBuilder();
        appNamePart.append("/");
        appNamePart.append(getResources().getString(R.string.app_name));
        File appFolder = new File(storageRoot + downloadsSegment + appNamePart.toString());
        // mkdirs creates any missing parents; its result is not checked, so a failure only shows
        // later when the copy fails.
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String video = items.get(currentPosition).getVideo();
                // The file name is the part after the last slash, e.g. "/storage/Status/a.jpg"
                // gives "a.jpg".
                String fileName = video.substring(video.lastIndexOf("/") + 1);
                File dir = new File(downloadDir);
                dir.mkdirs();
                File target = new File(dir, fileName);
                // createNewFile on a file that already exists does nothing and returns false, so
                // the existence check below is unaffected.
                if (target.exists()) {
                    try {
                        target.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String targetPath = target.getAbsolutePath();
                // A file of the same name already in the download folder counts as downloaded, and
                // nothing is copied.
                if (new File(targetPath).exists()) {
                    Toast.makeText(Downlodefullimage.this, "Already Downloaded", Toast.LENGTH_SHORT).show();
                } else {
                    int pos = currentPosition;
                    String downloadsPath = Environment.getExternalStorageDirectory().toString() + File.separator
                            + Environment.DIRECTORY_DOWNLOADS + File.separator;
                    File saveDir = new File(downloadsPath + getResources().getString(R.string.app_name));
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    // The title's extension decides whether a copy happens; for any other title
                    // copied stays false and the toast reports failure.
                    String title = items.get(pos).getTitle();
                    boolean copied = false;
                    // Only image entries are copied to the download folder
                    if (title.endsWith(".jpg") || title.endsWith(".jpeg") || title.endsWith(".mpeg")
                            || title.endsWith(".png")) {
                        // The copy keeps the source file's name, as checked above and scanned below.
                        copied = copyFile(new File(items.get(pos).getVideo()), new File(saveDir, fileName));
                        // For a slash-separated path getName returns the same last segment as
                        // fileName, so the scanned path is the file just written.
                        String name = new File(items.get(pos).getVideo()).getName();
                        String scanPath = saveDir.getPath() + File.separator + name;
                        // The scan broadcast asks the media scanner to index the new copy so
                        // gallery apps can list it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.fromFile(new File(scanPath)));
                        sendBroadcast(scanIntent);
                    }
                    Toast.makeText(Downlodefullimage.this, copied ? "Download Successfully" : "Download Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // currentPosition is still 0 at this point, since only the page listener assigns it.
        titleText.setText(items.get(currentPosition).getTitle());
        if (extras != null) {
            this.imagePath = extras.getString("image_path");
        }
        // Flips the stored count between 1 and 2 on each creation: with nothing stored the default
        // 1 leads to writing 2, and the next creation writes 1 again.
        if (this.preferences.getInt("image_video_count", 1) == 2) {
            this.prefsEditor.putInt("image_video_count", 1).apply();
        } else {
            this.prefsEditor.putInt("image_video_count", 2).apply();
        }




        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int selectedPosition) {
                // Every button handler reads currentPosition, so this keeps download, share and
                // delete pointed at the visible page.
                currentPosition = selectedPosition;
                titleText.setText(items.get(currentPosition).getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallpaperButton.startAnimation(clickAnimation);
                // String.valueOf turns a null path into the text "null", which then fails to open
                // and lands in the catch.
                String videoPath = String.valueOf(items.get(currentPosition).getVideo());
                File imageFile = new File(videoPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 decodes at four bytes per pixel.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try (FileInputStream in = new FileInputStream(imageFile)) {
                    // The decoded bitmap is only kept in the field; this handler does not apply it
                    // anywhere. A missing file leaves the previous bitmap in place.
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                whatsappButton.startAnimation(clickAnimation);
                // A FileProvider content Uri, as the share button below gives, readable by the receiver.
                Uri uri = FileProvider.getUriForFile(Downlodefullimage.this, getString(R.string.file_provider_authority),
                        new File(String.valueOf(items.get(currentPosition).getVideo())));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Limiting the intent to this package means startActivity throws
                // ActivityNotFoundException when that app is absent, which the catch turns into a
                // toast.
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                String shareMessage = getResources().getString(R.string.app_name) + "    " + "Video Status && Wallpaper a  large collection of best Status .. " + " https://play.google.com/store/apps/details?id=com.dranonor.videodownloader" + "\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The MIME type is fixed as JPEG whatever the entry's real format.
                shareIntent.setType("image/jpeg");
                // Grants the receiving app read access to the content Uri for this share only.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Downlodefullimage.this, "WhatsApp have not been installed.", Toast.LENGTH_SHORT).show();

                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareButton.startAnimation(clickAnimation);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // The text extra carries the share message plus a store link built from this app's
                // package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharemsg) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // FileProvider builds a content Uri for the file under the configured authority; a
                // file outside the provider's configured paths makes getUriForFile throw.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Downlodefullimage.this, getString(R.string.file_provider_authority), new File(items.get(currentPosition).getVideo())));
                // The chooser lets the user pick any app that accepts ACTION_SEND with an image
                // type.
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteButton.startAnimation(clickAnimation);
                // Both branches show the same confirmation dialog; they differ only in how the
                // delete button inside it removes the entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    deleteDialog = new Dialog(Downlodefullimage.this);
                    deleteDialog.setContentView(R.layout.dialog_delete_account);
                    deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    RelativeLayout cancel = deleteDialog.findViewById(R.id.cancel);
                    RelativeLayout delete = deleteDialog.findViewById(R.id.delete);
                    // With cancel disabled, only the dialog's own cancel or delete buttons can
                    // close it.
                    deleteDialog.setCancelable(false);

                    // The dialog was created just above and has not been shown yet, so this
                    // condition always holds. The delete button stays unclickable until cancel
                    // is pressed.
                    if (deleteDialog != null && !deleteDialog.isShowing()) {
                        deleteButton.setClickable(false);
                        deleteDialog.show();
                    }

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-enables the delete button that was disabled when the dialog
                            // opened.
                            deleteButton.setClickable(true);
                            deleteDialog.dismiss();
                        }
                    });

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri videoUri = Uri.parse(items.get(currentPosition).getVideo());
                            File file = new File(videoUri.getPath());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                deleteDialog.dismiss();
                                // Deletion is handed to the view model; an IntentSender it posts
                                // to the permission LiveData observed in onCreate is what reaches
                                // this screen, and onActivityResult then finishes the job.
                                MainActivityViewModel1.deleteImage(items.get(currentPosition));
                            } else {
                                // Remove the entry from the media store by its file path
                                Activity activity = Downlodefullimage.this;
                                try {
                                    // The media store row is looked up by matching its DATA column
                                    // to the file path.
                                    String[] selectionArgs = {file.getPath()};
                                    Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    ContentResolver contentResolver = activity.getContentResolver();
                                    Cursor cursor = contentResolver.query(imagesUri, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?", selectionArgs,
                                            null);
                                    if (cursor.moveToFirst()) {
                                        // The row id from the cursor is appended to an external
                                        // content Uri, and that row is deleted through the content
                                        // resolver.
                                        contentResolver.delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))), null, null);
                                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        scanIntent.setData(Uri.parse(file.getPath()));
                                        activity.sendBroadcast(scanIntent);
                                        // A plain Message with what set to 1 carries the reload
                                        // signal; no handler is attached until sendMessage.
                                        Message message = new Message();
                                        message.what = 1;
                                        // finish only schedules the activity to close, so the
                                        // lines after it still run.
                                        activity.finish();
                                        // Message what=1 tells FinishedVideofragment to react to
                                        // the deletion. reloadHandler must be non-null or the catch
                                        // below swallows the failure.
                                        FinishedVideofragment.reloadHandler.sendMessage(message);
                                        Toast.makeText(activity, "Delete Successfully", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(activity, "File not found in database", Toast.LENGTH_SHORT).show();
                                    }
                                    // The cursor is closed only on this path; an exception before
                                    // it skips the close.
                                    cursor.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    deleteDialog = new Dialog(Downlodefullimage.this);
                    deleteDialog.setContentView(R.layout.dialog_delete_account);
                    deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    RelativeLayout cancel = deleteDialog.findViewById(R.id.cancel);
                    RelativeLayout delete = deleteDialog.findViewById(R.id.delete);
                    deleteDialog.setCancelable(false);

                    if (deleteDialog != null && !deleteDialog.isShowing()) {
                        deleteButton.setClickable(false);
                        deleteDialog.show();
                    }

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteButton.setClickable(true);
                            deleteDialog.dismiss();
                        }
                    });

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes and the button is re-enabled before the file is
                            // deleted, whatever the result.
                            deleteButton.setClickable(true);
                            deleteDialog.dismiss();

                            File file = new File(String.valueOf(items.get(currentPosition).getVideo()));
                            // Deletion is tried on the raw path first and then on the canonical
                            // path. As a last resort deleteFile is called, only where the file is
                            // the app-private file of that name.
                            boolean deleted = file.delete();
                            if (!deleted) {
                                try {
                                    // The canonical path resolves symbolic links and relative
                                    // parts, so a file reached through a link can still be
                                    // deleted.
                                    deleted = file.getCanonicalFile().delete();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // File.equals compares path strings, so this matches only when the
                                // entry's path is exactly filesDir plus its name.
                                if (!deleted && new File(getFilesDir(), file.getName()).equals(file)) {
                                    deleted = deleteFile(file.getName());
                                }
                            }

                            // The toast is created after finish; a Toast is not tied to the
                            // activity's window, so it still appears.
                            finish();
                            Toast.makeText(Downlodefullimage.this, deleted ? "Delete Successfully" : "Delete Failed", Toast.LENGTH_SHORT).show();

                        }
                    });

                }

            }

        });
        // The adapter receives the same items list the handlers index; imagePath is passed in, but
        // the adapter does not store it.
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(this, imagePath, items);
        viewPager.setAdapter(imagePagerAdapter);
        // Opens the pager on the entry the caller selected through the "pos" extra.
        viewPager.setCurrentItem(position);

        viewPager.setAdapter(new Downlodefullimage.ImagePagerAdapter(Downlodefullimage.this, imagePath, items));
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Inner adapter that inflates one full-screen image page per entry of the shared list.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public ArrayList<All_data> items;
        public Downlodefullimage context;

        public ImagePagerAdapter(Downlodefullimage context, String imagePath, ArrayList<All_data> items) {
            this.items = items;
            this.context = context;
        }


        @Override
        public int getCount() {
            // One page per entry, so an empty list leaves the pager blank.
            return this.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough to
            // match views to keys.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.image_full_adepter_downlode, container, false);
            ImageView imageView = view.findViewById(R.id.imgFull);
            // Glide loads the entry's path string asynchronously into the page's ImageView.
            Glide.with(this.context).load(items.get(position).getVideo()).into(imageView);
            // The view must be added to the container here; ViewPager does not attach it itself.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, once the pager no longer keeps it.
            container.removeView((View) object);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the delete request launched from the permission observer
        // counts; a denied prompt or any other request leaves the screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 4147) {
            // Runs only after the user has approved the system request, so the view model can
            // finish the pending delete.
            MainActivityViewModel1.deletePendingImage();
            finish();
            // The success toast appears at most once for this screen.
            if (!deleteToastShown) {
                deleteToastShown = true;
                Toast.makeText(this, "Delete Successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Copies source into target via FileChannel.transferTo, starting at offset 0 and transferring the
     * source's full size. If the source cannot be opened, the already-created output channel is
     * closed before the error is rethrown. Returns false, with no copy left, when the copy failed.
     */
    public boolean copyFile(File source, File target) {
        try {
            // Opening the output stream creates the target, or empties it if it exists, before the
            // source is opened; that is why a failure below deletes the target.
            FileChannel outputChannel = new FileOutputStream(target).getChannel();
            FileChannel inputChannel;
            try {
                inputChannel = new FileInputStream(source).getChannel();
            } catch (Throwable e) {
                if (outputChannel != null) {
                    outputChannel.close();
                }
                throw e;
            }
            // A single transferTo call may move fewer bytes than requested, and the return value
            // is not checked.
            try {
                // Copies from offset 0 to the source size taken at this moment, so a growing
                // source is copied only up to that length.
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            } finally {
                // The finally closes both channels whether or not the transfer threw, so neither
                // file is left open.
                inputChannel.close();
                if (outputChannel != null) {
                    outputChannel.close();
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            // Removes the partial or empty target so the download folder's duplicate check does
            // not later report a failed copy as already downloaded.
            target.delete();
            return false;
        }
    }


    /**
     * Assigned on each onCreate to Downloads/<app name> under external storage; the download
     * handler reads it.
     */
    public static String downloadDir;
}
