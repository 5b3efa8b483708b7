/*
 * Shows a full-screen, vertically paged list of videos decoded from a JSON list in the default
 * shared preferences, and plays the page snapped into view with ExoPlayer through the app's shared
 * video cache. onCreate restores the list and builds the pager, and its scroll listener calls
 * setplayer whenever the page index changes. setplayer looks up that page's views, wires its
 * buttons and ends in initPlayer and startPlayback, which release the old player and build and
 * start a new one. The value of MainActivity.play_video_main (1, 2 or 3 are checked) decides the
 * saved file name, which buttons show, and whether saving copies a local file (WPDownload) or
 * queues a network download through the app's Fetch instance (enqueueDownloads). Static fields
 * hold the player, the list, the play button, the share flags and the activity itself, so other
 * classes can reach them. When a video ends the pager moves on, and after the last one the screen
 * closes.
 */
package com.dranonor.videodownloader.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.globalClass.MyApp;
import com.dranonor.videodownloader.models.All_data;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.tonyodev.fetch2.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.PagerSnapHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity registers itself as a player listener in startPlayback so that setplayer can remove
 * it before releasing the player; its own callbacks do nothing, and the real state handling lives
 * in the anonymous listener built in startPlayback.
 */
public class StatusVideoPlayerActivity extends AppCompatActivity implements Player.EventListener {


    /**
     * At most one player is kept here, because setplayer releases the previous one before
     * initPlayer builds the next. releasePlayer sets it to null on destroy, and the pause and
     * resume helpers check for that null.
     */
    public static SimpleExoPlayer simpleExoPlayer;
    public LinearLayoutManager linearLayoutManager;
    public RecyclerView recyclerview;
    public String path;
    public Handler handler;
    public Runnable runnable;
    /**
     * Whether playback should be running as far as taps are concerned; player_main taps toggle it,
     * the save and share buttons clear it before pausing, and resumevideoPlayer sets it again.
     */
    public boolean isPlaying = true;
    public CacheDataSourceFactory cacheDataSourceFactory;
    /**
     * Starts at -1 so that the first scroll report, which gives page 0, differs from it and starts
     * the first player.
     */
    public int playingPosition = -1;
    public AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Play overlay of the page now playing; setplayer reassigns it to that page's view.
     */
    public static RelativeLayout buttonplay;
    public CircleImageView profile_image;
    public TextView songname;
    public int pos = 0;
    /**
     * The decoded list; the adapter is given this same instance, so page positions and indices
     * into this list are the same numbers.
     */
    public static ArrayList<All_data> arrayList;
    public Adapter_data_play adapter_data_play;
    public RelativeLayout btn_download, btn_share, btn_delete, player_main;
    /**
     * The current item's video path exactly as stored, without the space encoding that initPlayer
     * applies for playback; the delete button and network downloads use it.
     */
    public String sourcePath;
    public Animation slide_up;
    public AVLoadingIndicatorView animationView_data;
    public RelativeLayout rel_anim;
    /**
     * Names a separate preferences file that holds only the one-time "remind_up" hint flag, apart
     * from the default preferences that hold the list.
     */
    public String PREFS_NAME = "MyPrefs";
    public PlayerView playerView;
    public ImageView ic_back;
    public static StatusVideoPlayerActivity statusVideoPlayerActivity;
    public static boolean share_down_video;
    /**
     * True while a share is under way; it blocks the play and pause toggle on player_main and is
     * cleared again in onCreate, onResume and onBackPressed.
     */
    public static boolean share_var;
    public UnifiedNativeAd unifiedSmallNativeAds;
    public FrameLayout btm_ads;


    public int random;
    public boolean mIsLoading;
    public boolean mIsLastPage;

    /**
     * Where the current item would sit once saved, under external Downloads/<app name>; it is
     * recomputed on each setplayer, and the share and download buttons test whether it exists.
     */
    public File download_file;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        share_var = false;
        // Static handle to the running screen, overwritten by each new instance.
        statusVideoPlayerActivity = this;
        ((MyApp) getApplicationContext()).applyStatusBarGradient(this);

        btm_ads = findViewById(R.id.btm_ads);
        Random rand = new Random();
        // nextInt(61) returns 0 to 60, so adding 20 gives a number from 20 to 80 inclusive.
        random = rand.nextInt((80 - 20) + 1) + 20;
        app.ads.InterstitialManager.showAd(this);

        recyclerview = findViewById(R.id.recyclerview);

        ic_back = findViewById(R.id.ic_back);
        rel_anim = findViewById(R.id.rel_anim);
        animationView_data = findViewById(R.id.animationView_data);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        // The flag defaults to true, so only the first visit plays the slide-up hint. It is
        // written back as false with commit, which writes at once, and later visits just hide the
        // overlay.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean once = settings.getBoolean("remind_up", true);

        if (once) {

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("remind_up", false);
            editor.commit();


            rel_anim.startAnimation(slide_up);
            slide_up.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the animation and hiding the overlay once it has slid away keeps it
                    // from covering the player.
                    rel_anim.clearAnimation();
                    rel_anim.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {

            rel_anim.setVisibility(View.GONE);

        }


        // Index of the item to open first; if the extra is absent it defaults to 0.
        pos = getIntent().getIntExtra("position", 0);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // The caller must have stored the list as JSON under "list" before starting this screen;
        // the TypeToken keeps the generic element type so Gson builds All_data objects and not
        // maps.
        String json = mPrefs.getString("list", "");
        Type type = new TypeToken<List<All_data>>() {
        }.getType();
        arrayList = gson.fromJson(json, type);
        int count = arrayList.size();


        adapter_data_play = new Adapter_data_play(this, arrayList);
        // A grid with one span lays out like a vertical list, and it is a LinearLayoutManager
        // subclass, so the cast in the scroll listener and findViewByPosition in setplayer work.
        linearLayoutManager = new GridLayoutManager(this, 1);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapter_data_play);

        // Snapping settles every fling on a single whole item, which the page arithmetic in
        // onScrolled relies on.
        new PagerSnapHelper().attachToRecyclerView(recyclerview);

        mIsLoading = false;
        mIsLastPage = false;

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int page = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();

            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The current page is the scroll offset divided by the list height, which holds
                // because each item fills the list and the snap helper above settles
                // scrolling onto whole items. With a 1920 px tall list, an offset of 3840 gives
                // page 2.
                final int currentPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // Only a change of page rebuilds the player; with a 1920 px list, offsets 0 to
                // 1919 all divide to page 0, so small moves within a page leave playback alone.
                if (currentPosition != playingPosition) {
                    playingPosition = currentPosition;
                    setplayer(currentPosition);
                }
            }
        });

        // Jumps straight to the starting item; RecyclerView reports a scroll after the layout pass
        // that follows, and that report reaches onScrolled, which starts playback there.
        recyclerview.scrollToPosition(pos);
    }


    /**
     * Method to play the avaialble video URLs
     */


    private void setplayer(final int position) {
        // The old player is unhooked before release so that its events no longer reach this
        // activity while the new page is set up.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.removeListener(this);
            simpleExoPlayer.release();
        }

        // findViewByPosition returns a view only for items that are laid out, so position must be
        // on screen; the page index computed from the scroll offset is the one being shown.
        playerView = linearLayoutManager.findViewByPosition(position).findViewById(R.id.playerview);
        avLoadingIndicatorView = linearLayoutManager.findViewByPosition(position).findViewById(R.id.avLoadingIndicatorView);
        buttonplay = linearLayoutManager.findViewByPosition(position).findViewById(R.id.buttonplay);
        btn_download = linearLayoutManager.findViewByPosition(position).findViewById(R.id.btn_download);
        btn_share = linearLayoutManager.findViewByPosition(position).findViewById(R.id.btn_share);
        btn_delete = linearLayoutManager.findViewByPosition(position).findViewById(R.id.btn_delete);
        player_main = linearLayoutManager.findViewByPosition(position).findViewById(R.id.player_main);
        songname = linearLayoutManager.findViewByPosition(position).findViewById(R.id.songname);
        profile_image = linearLayoutManager.findViewByPosition(position).findViewById(R.id.profile_image);


        songname.setText(arrayList.get(position).getTitle());

        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        profile_image.startAnimation(rotation);

        // The thumbnail goes into the round image; in modes 2 and 3 a second request loads the
        // video path itself into the same view and replaces it.
        Glide.with(this).load(arrayList.get(position).getThumb()).into(profile_image);


        if (MainActivity.play_video_main == 3 || MainActivity.play_video_main == 2) {
            Glide.with(this).load(arrayList.get(position).getVideo()).into(profile_image);
        }

        // The save folder is external storage plus Downloads plus the app name, created here if it
        // does not exist yet.
        String root = Environment.getExternalStorageDirectory().toString();
        String downloadsDir = "/" + Environment.DIRECTORY_DOWNLOADS ;
        String subPath = "/" + getResources().getString(R.string.app_name) ;
        File myDir = new File(root +  downloadsDir + subPath);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }


        // Titles in modes 2 and 3 are used as file names unchanged; in other modes ".mp4" is
        // appended, so a title "clip" gives ".../clip.mp4".
        if (MainActivity.play_video_main == 3 || MainActivity.play_video_main == 2) {

            download_file = new File(myDir.getPath(), arrayList.get(position).getTitle());


        } else {
            download_file = new File(myDir.getPath(), arrayList.get(position).getTitle() + ".mp4");

        }

        // Mode 1 hides delete whether or not the file is already saved, mode 2 swaps download for
        // delete, and mode 3 hides delete.
        if (MainActivity.play_video_main == 1) {
            if (download_file.exists()) {

                btn_delete.setVisibility(View.GONE);


            } else {
                btn_delete.setVisibility(View.GONE);
            }


        } else if (MainActivity.play_video_main == 2) {

            btn_download.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);


        } else if (MainActivity.play_video_main == 3) {

            btn_delete.setVisibility(View.GONE);


        }

        // Runs only when a file exists at sourcePath; initPlayer sets sourcePath at the end of
        // this method, so by the time of a tap it names the current item.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(sourcePath);
                if (file.exists()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(StatusVideoPlayerActivity.this, R.style.MyDialogTheme);
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete this media ?")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // The confirmed delete removes the file named by the current
                                    // item's video path, which in mode 2 is a local file, and once
                                    // it is gone closes the screen.
                                    File fdelete = new File(String.valueOf(arrayList.get(position).getVideo()));

                                    // If the plain delete fails, the delete is tried again on the
                                    // canonical path, which resolves relative parts and links; an
                                    // IOException from resolving is only printed.
                                    if (!fdelete.delete()) {
                                        try {
                                            fdelete.getCanonicalFile().delete();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    // Success is judged by the file being gone; if it is still
                                    // there, the dialog closes with no message and the screen
                                    // stays open.
                                    if (!fdelete.exists()) {
                                        Toast.makeText(StatusVideoPlayerActivity.this, "Delete Sucessfully..", Toast.LENGTH_LONG).show();

                                        finish();
                                    }

                                }
                            })


                            .setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog dialog = builder.create();

                    // The dialog must be shown before its window and buttons are styled, because
                    // AlertDialog creates its buttons only when shown and getButton returns null
                    // before that.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }


                    // A transparent window background lets the shape from the dialog theme show
                    // through.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));


                }
            }
        });

        // Shares the saved copy if there is one. Otherwise it saves first: mode 3 copies the local
        // file and WPDownload shares it afterwards because share_download is set, while other
        // modes queue a network download. In either case playback is paused first.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_down_video = true;
                share_var = true;
                share_download = true;

                if (download_file.exists()) {

                    share(download_file.getAbsolutePath());

                } else {

                    if (MainActivity.play_video_main == 3) {

                        if (isPlaying) {
                            pauseVideoPlayer();
                            isPlaying = false;
                        }


                        // If the folder has gone missing it is only recreated on this tap and
                        // nothing is saved.
                        File myDir = new File(root + downloadsDir + subPath);

                        if (myDir.exists()) {


                            WPDownload(position);

                        } else {


                            myDir.mkdirs();

                        }


                    } else {


                        if (isPlaying) {
                            pauseVideoPlayer();
                            isPlaying = false;
                        }


                        File myDir = new File(root + downloadsDir + subPath);


                        if (myDir.exists()) {

                            enqueueDownloads(sourcePath, position);
                        } else {


                            myDir.mkdirs();

                        }
                    }

                }

            }
        });
        // Saves the current item unless download_file already exists; mode 3 copies the local file
        // and other modes queue a download from sourcePath, with playback paused first in both
        // cases.
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.play_video_main == 3) {


                    if (download_file.exists()) {

                        Toast.makeText(StatusVideoPlayerActivity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();
                    } else {


                        if (isPlaying) {
                            pauseVideoPlayer();
                            isPlaying = false;
                        }


                        File myDir = new File(root + downloadsDir + subPath);

                        if (myDir.exists()) {


                            WPDownload(position);

                        } else {


                            myDir.mkdirs();

                        }
                    }


                } else {

                    if (download_file.exists()) {

                        Toast.makeText(StatusVideoPlayerActivity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();

                    } else {


                        if (isPlaying) {
                            pauseVideoPlayer();
                            isPlaying = false;
                        }


                        File myDir = new File(root + downloadsDir + subPath);


                        if (myDir.exists()) {

                            enqueueDownloads(sourcePath, position);
                        } else {


                            myDir.mkdirs();

                        }
                    }
                }

            }
        });


        // Tapping the page toggles play and pause using isPlaying, except while a share is in
        // progress.
        player_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!share_var) {


                    if (isPlaying) {
                        pauseVideoPlayer();
                        isPlaying = false;
                    } else {
                        isPlaying = true;
                        resumevideoPlayer();
                        buttonplay.setVisibility(View.GONE);
                    }
                }

            }
        });


        // Called last, after the views and button handlers of this page are in place.
        initPlayer(position);

    }


    private void initPlayer(int position) {

        // Every whitespace character is replaced by %20 so that the path parses as a URI; "my
        // clip.mp4" becomes "my%20clip.mp4".
        path = arrayList.get(position).getVideo().replaceAll("\\s", "%20");


        // Reads go through the app-wide cache, and FLAG_IGNORE_CACHE_ON_ERROR makes a request
        // bypass the cache and read from the source once a cache error occurs.
        SimpleCache videoCache = (SimpleCache) MyApp.videoCache;
        cacheDataSourceFactory = new CacheDataSourceFactory(videoCache, new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Hello India")), CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(this);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultBandwidthMeter defaultBandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
        // The player runs on the calling thread's looper or else the main looper, and its
        // callbacks arrive there; the listener below touches views, so this needs to be the UI
        // thread.
        Looper looper = Util.getCurrentOrMainLooper();
        AnalyticsCollector defaultAnalyticsCollector = new AnalyticsCollector(Clock.DEFAULT);
        Clock defaultClock = Clock.DEFAULT;

        simpleExoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(defaultTrackSelector).setLoadControl(loadControl).setBandwidthMeter(defaultBandwidthMeter).setAnalyticsCollector(defaultAnalyticsCollector).setClock(defaultClock).setLooper(looper).build();

        // Without DRM support and with a progressive source, only single plain media files can be
        // played, not adaptive streams.
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        DefaultExtractorsFactory  extractorsFactory = new DefaultExtractorsFactory();
        DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy =new  DefaultLoadErrorHandlingPolicy();
        Uri uri = Uri.parse(path);
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(uri);

        // Prepare the player with the new media source, releasing the previous one
        simpleExoPlayer.prepare(mediaSource);


        // Binding the view shows this page's frames; the play overlay is hidden because playback
        // starts next.
        playerView.setPlayer(simpleExoPlayer);
        buttonplay.setVisibility(View.GONE);


        // Kept raw, without the %20 encoding, for file checks and for downloads.
        sourcePath = arrayList.get(position).getVideo();

        startPlayback();

    }

    private void startPlayback() {
        // Playback starts by itself as soon as enough data has buffered.
        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.addListener(this);
   // This listener tracks playback state: ended, buffering and ready drive the play button, the
   // loading spinner and auto-advance.
   Player.EventListener eventListener =new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            @Deprecated
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                switch (playbackState) {
                    // When a video ends, the play overlay comes back and the pager moves to the
                    // next item, or the screen closes after the last.
                    case Player.STATE_ENDED: {
                        buttonplay.setVisibility(View.VISIBLE);

                        setnextposition(playingPosition + 1);

                        break;
                    }

                    // The spinner is shown while buffering and hidden again once the player is
                    // ready.
                    case Player.STATE_BUFFERING: {
                        avLoadingIndicatorView.setVisibility(View.VISIBLE);
                        break;
                    }

                    case Player.STATE_READY: {
                        avLoadingIndicatorView.setVisibility(View.INVISIBLE);
                        break;
                    }

                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

            }
        };
        simpleExoPlayer.addListener(eventListener);
    }


    private void releasePlayer() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
    }

    /**
     * The test compares the last index with playingPosition, not with the argument: with 5 items
     * the last index is 4, so playing 3 scrolls to 4, while playing 4 closes the screen. The
     * smooth scroll then reaches onScrolled, which switches the player.
     */
    public void setnextposition(int position) {
        int lastIndex = adapter_data_play.getItemCount() - 1;
        if (lastIndex != playingPosition) {
            recyclerview.smoothScrollToPosition(position);

        } else {

            finish();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideoPlayer();
        // Guarded because handler and runnable are only used here when runnable has been set.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the share chooser lands here, so the flag is cleared to let taps toggle
        // playback again.
        share_var = false;
        resumevideoPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here and setting the static field to null keeps a finished screen's player
        // from playing on.
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        // An interstitial is offered and the screen then finishes directly, without calling the
        // superclass.
        share_var = false;

        app.ads.InterstitialManager.showAd(this);
        finish();
    }


    /**
     * Shows the play overlay but leaves isPlaying unchanged; callers set it themselves.
     */
    public void pauseVideoPlayer() {
        if (simpleExoPlayer != null) {
            buttonplay.setVisibility(View.VISIBLE);
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Unlike the pause helper, this sets isPlaying itself, so every resume path leaves the flag
     * true.
     */
    public void resumevideoPlayer() {
        if (simpleExoPlayer != null) {
            isPlaying = true;
            buttonplay.setVisibility(View.GONE);
            simpleExoPlayer.setPlayWhenReady(true);

        }


    }


    /**
     * Pages carry no per-item binding, since onBindViewHolder is empty; setplayer fills in the
     * visible page's views when it becomes current.
     */
    public class Adapter_data_play extends RecyclerView.Adapter<Adapter_data_play.ViewHolder> {
        public Context context;
        public ArrayList<All_data> All_data_list = new ArrayList<>();


        public Adapter_data_play(Context context, ArrayList<All_data> arrayList) {


            this.context = context;
            All_data_list = arrayList;

        }

        public void addAll(ArrayList<All_data> list) {


            int lastIndex = All_data_list.size() - 1;
            All_data_list.addAll(list);
            notifyItemRangeInserted(lastIndex, list.size());

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            // Every page uses the same player_view layout; it is not attached here because
            // RecyclerView attaches it itself.
            View listItem = layoutInflater.inflate(R.layout.player_view, parent, false);
            return new ViewHolder(listItem);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            public ViewHolder(View itemView) {
                super(itemView);

            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {


        }

        @Override
        public int getItemCount() {

            return All_data_list.size();
        }

        /**
         * Replaces the backing list and redraws every page.
         */
        public void setList(ArrayList<All_data> list) {


            All_data_list = list;
            notifyDataSetChanged();

        }
    }


    /**
     * Sends the file as video with the app name as subject and a share message followed by a store
     * link built from the package name. The stream is a content URI from FileProvider, which
     * throws if the file lies outside the paths the provider is configured for.
     */
    public void share(String filelocation) {


        Intent sendInt = new Intent(Intent.ACTION_SEND);
        sendInt.setType("video/*");
        sendInt.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sendInt.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharemsg) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        sendInt.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), new File(filelocation)));
        startActivity(Intent.createChooser(sendInt, "Share Using"));


    }


    /**
     * The activity's own listener callbacks are empty; the state handling is in the anonymous
     * listener from startPlayback.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }


    /**
     * Queues one Fetch download from url to getFilePath(title) for the current item. It does so
     * only when a network is connected; when offline, nothing happens and no message appears.
     */
    private void enqueueDownloads(String url, int position) {

        ArrayList downloads = new ArrayList<>();
        boolean connected = isConnected();

        if (connected) {
            Request request = new Request(url, getFilePath(arrayList.get(position).getTitle()));

            downloads.add(request);
            request.setGroupId(-1246295935);
            // The enqueue callback is empty, so the download's progress and result are not shown
            // on this screen.
            MyApp.fetch.enqueue(downloads, list -> {
            });
            Toast.makeText(this, "Download Start...", Toast.LENGTH_SHORT).show();



        }


    }

    /**
     * For example, title "clip" gives "<save dir>/clip.mp4".
     */
    private String getFilePath(String title) {


        return getSaveDir() + "/" + title + ".mp4";
    }

    /**
     * Creates the folder from MyApp.down_path if it is missing and returns its absolute path.
     */
    public String getSaveDir() {
        File file = new File(MyApp.down_path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Counts as connected only when an active network exists and is both available and connected;
     * any exception, for example from the system service, counts as offline.
     */
    public boolean isConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Set by the share button and read after a local copy so that the copy is shared; WPDownload
     * clears it once it has shared.
     */
    public static boolean share_download = false;

    /**
     * Copies the current item's local file into external Downloads/<app name> under its title,
     * asks the media scanner to index it, and shares it if a share started the save. Playback
     * resumes at the end whether or not a copy was made.
     */
    public void WPDownload(final int position) {

        String sdRoot = Environment.getExternalStorageDirectory().toString();
        String root = sdRoot + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;
        String appName = this.getResources().getString(R.string.app_name);
        File file = new File(root + appName);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only items whose title ends in ".gif" or ".mp4" are copied, and only a copy made shows
        // the success message; resume runs for every item.
        if (arrayList.get(position).getTitle().endsWith(".gif") || (arrayList.get(position).getTitle().endsWith(".mp4"))) {
            File sourceLocation = null;
            String savedPath = null;


            try {
                sourceLocation = new File(arrayList.get(position).getVideo());
                File target = new File(file, arrayList.get(position).getTitle());
                copyVideo(sourceLocation, target);
                String filename = sourceLocation.getName();
                // The scan and the share use a path built from the source file's own name, while
                // the copy was written under the title.
                savedPath = file.getPath() + File.separator + filename;
                // The media scanner broadcast makes the new file show up in gallery apps without
                // waiting for a rescan.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(new File(savedPath)));
                this.sendBroadcast(scanIntent);

                // The flag is cleared before sharing, so a later plain download does not open the
                // share chooser.
                if (share_download) {
                    share_download = false;
                    share(savedPath);
                }
                Toast.makeText(this, "Download Successfully", Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                // A failed copy is only printed; no failure message is shown, and playback still
                // resumes below.
                e.printStackTrace();

            }

        }
        resumevideoPlayer();



    }

    /**
     * The output stream is opened first, which creates or empties the target; then the source is
     * opened. If the source cannot be opened, the output is closed and the error is rethrown, so
     * the outer handler can delete the empty target.
     */
    public void copyVideo(File sourceLocation, File targetLocation) throws IOException {
        try {
            FileChannel dest = new FileOutputStream(targetLocation).getChannel();
            FileChannel src;
            try {
                src = new FileInputStream(sourceLocation).getChannel();
            } catch (Throwable ex) {
                if (dest != null) dest.close();
                throw ex;
            }
            // Copies the whole source file in one channel transfer, starting at offset 0 and
            // running for the source's size; both channels are closed even when it fails.
            try {
                src.transferTo(0, src.size(), dest);
            } finally {
                src.close();

                if (dest != null) dest.close();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // A failed copy is not kept, and the caller hears of the failure.
            targetLocation.delete();
            // Rethrowing a Throwable is allowed from a method that declares only IOException,
            // because Java checks which exception types the try block can actually throw.
            throw e;

        }

    }


}
