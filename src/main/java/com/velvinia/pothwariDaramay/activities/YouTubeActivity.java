/*
 * Plays one video in an embedded player and lets the viewer mark it as a favourite, share its
 * watch link, or leave while storing how far it was watched. onCreate reads the video id, title,
 * url, channel id and a start flag from the launching intent's extras. It then asks
 * DatabaseHandler for the stored position, the favourite state and the resume-list size before it
 * starts player initialization. The player is kept only once onInitializationSuccess runs with a
 * video id, and both exit paths (the toolbar icon and the back key) use it to write the current
 * position to the resume table. Without KEY_VIDEO_ID in the extras, no video loads and no position
 * is saved.
 */
package com.velvinia.pothwariDaramay.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.velvinia.pothwariDaramay.R;
import com.velvinia.pothwariDaramay.entities.VideoItem;
import com.velvinia.pothwariDaramay.services.DatabaseHandler;

import java.util.concurrent.TimeUnit;

public class YouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    public static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";
    /**
     * Request code passed to the player library's error dialog when initialization fails with an
     * error the user can fix.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private String mVideoId, mVideoTitle, mVideoUrl;
    private YouTubePlayer player;
    /**
     * Taken from the "video_activity" extra: true starts the video at the stored resume position,
     * false starts it from the beginning.
     */
    private Boolean mVideoActivity;
    private Menu menu;
    private ImageView toolbarIcon;
    /**
     * Mirrors whether a favourite row exists for mVideoId, and flips only after the matching
     * database call reports success.
     */
    private Boolean isFavourite = false;
    private int favouriteIconId, channelId;
    private DatabaseHandler db;
    private ImageView imageViewFavourite;
    private InterstitialAd mInterstitialAd;
    /**
     * Row count of the resume table, read once in onCreate and not refreshed after this screen
     * inserts a row, so the 25-entry checks use the count from when the screen opened.
     */
    private int totalResume = 0;
    /**
     * Stored position in seconds, 0 when the video has no resume row; a value above 0 means a row
     * exists, so exits update that row instead of inserting one.
     */
    private int resumeTime = 0;
    ImageButton shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        db = new DatabaseHandler(this);
        toolbarIcon = (ImageView)findViewById(R.id.toolbar_icon_you);
        imageViewFavourite = (ImageView) findViewById(R.id.imageView);
        shareButton=(ImageButton)findViewById(R.id.toolbar_icon_up);
        Bundle b = getIntent().getExtras();
        // The database lookups and the favourite icon all depend on the id, so they run only when
        // the intent carries KEY_VIDEO_ID.
        if (b != null && b.containsKey(KEY_VIDEO_ID)) {
            mVideoId = b.getString(KEY_VIDEO_ID);
            mVideoTitle = b.getString("video_title");
            mVideoUrl = b.getString("video_url");
            mVideoActivity = b.getBoolean("video_activity", false);
            resumeTime = db.isResume(mVideoId);
            isFavourite=db.isFavourite(mVideoId);
            showFavouriteIcon();
            totalResume = db.getResumeCount();
            // The default is the field's current value, which is still 0 here.
            channelId = b.getInt("channelId", channelId);
        }

        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youTubePlayerView);
        // The outcome comes back through this activity's onInitializationSuccess or
        // onInitializationFailure, so player stays null until success.
        playerView.initialize(getString(R.string.DEVELOPER_KEY), this);
        clickEvents();
    }

    private void clickEvents() {
        toolbarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ad object is built on every tap, and the listener shows it only once
                // loading has finished, not at the moment of the tap.
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }
                });
                // The position is saved as the back key saves it, without the share question.
                if (player != null) {
                    // Both values are truncated to whole seconds, e.g. 125,900 ms gives 125, so
                    // stored positions are in seconds.
                    int playTime = (int) TimeUnit.MILLISECONDS.toSeconds(player.getCurrentTimeMillis());
                    int totalTime = (int) TimeUnit.MILLISECONDS.toSeconds(player.getDurationMillis());
                    if (playTime > 0) {
                        if (resumeTime > 0) {
                            db.updateResumeVideo(mVideoId, playTime);
                            // The row is removed only when the truncated position equals the
                            // truncated duration, e.g. 300,400 ms of 300,400 ms gives 300 == 300.
                            if (playTime == totalTime) {
                                db.removeFromResume(mVideoId);
                            }
                        } else if (totalResume >= 25) {
                            db.replaceResumeVideo(new VideoItem(mVideoId, mVideoTitle, mVideoUrl, playTime));
                        } else {
                            db.addIntoResume(new VideoItem(mVideoId, mVideoTitle, mVideoUrl, playTime));
                        }
                    }
                }
                // Leaves through the normal back handling once the position has been written.
                YouTubeActivity.this.onBackPressed();
            }
        });
        imageViewFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon and isFavourite change only when the database call returns true, so a
                // failed write leaves the screen showing the old state.
                if (isFavourite) {
                    Boolean res = db.removeFromFavourite(mVideoId);
                    if (res) {
                        isFavourite = false;
                        showFavouriteIcon();
                    }

                } else {
                    int favCount = db.getFavouriteCount();
                    // Only adding is capped: with 50 rows stored the add is refused with a toast,
                    // while removing always proceeds.
                    if (favCount >= 50) {
                        Toast.makeText(YouTubeActivity.this, "Maximum 50 videos are allow in Favorite", Toast.LENGTH_SHORT).show();
                    } else {
                        Boolean res = db.addIntoFavourite(new VideoItem(mVideoId, mVideoTitle, mVideoUrl, "code for publishedAt"));
                        if (res) {
                            isFavourite = true;
                            showFavouriteIcon();
                        }
                    }
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo();
            }
        });
    }

    /**
     * Resolves the drawable by name at run time, using "heart" for a favourite and "heartgray"
     * otherwise, and applies it to the favourite image.
     */
    private void showFavouriteIcon() {
        if (isFavourite) {
            favouriteIconId = getResources().getIdentifier(this.getPackageName() + ":drawable/heart", null, null);
        } else {
            favouriteIconId = getResources().getIdentifier(this.getPackageName() + ":drawable/heartgray", null, null);
        }
        imageViewFavourite.setImageResource(favouriteIconId);
    }

    /**
     * Does nothing unless an ad object exists and has finished loading.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Builds the ad with the application context and the ad unit id from resources; it is not
     * loaded until loadInterstitial runs.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getApplication());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_player));

        return interstitialAd;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
        // The player handles orientation, always goes fullscreen in landscape, and controls the
        // system UI while in fullscreen.
        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        // The player reference is stored only inside this branch, which is why both exit paths
        // check it for null before reading positions.
        if (mVideoId != null) {
            // When the library has restored an earlier player state, playback simply continues
            // instead of loading the video again.
            if (!restored) {
                if (mVideoActivity) {
                    // The stored seconds are converted back to milliseconds, e.g. resumeTime 125
                    // starts playback at 125,000 ms.
                    youTubePlayer.loadVideo(mVideoId, (int) TimeUnit.SECONDS.toMillis(resumeTime));
                } else {
                    youTubePlayer.loadVideo(mVideoId);
                }

            } else {
                youTubePlayer.play();
            }
            player=youTubePlayer;
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        // Recoverable errors get the library's own dialog; all others only show a toast, and the
        // screen stays open without a player.
        if (error.isUserRecoverableError()) {
            error.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, R.string.error_init_failure, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The player is only set once initialization succeeded with a video
            if (player != null) {
           // Same truncation to whole seconds as the toolbar exit, so both paths store comparable
           // values.
           int playTime = (int) TimeUnit.MILLISECONDS.toSeconds(player.getCurrentTimeMillis());
            int totalTime = (int) TimeUnit.MILLISECONDS.toSeconds(player.getDurationMillis());
                if (playTime > 0) {
                    if (resumeTime > 0) {
                        db.updateResumeVideo(mVideoId, playTime);
                        if(playTime==totalTime)
                        {
                            db.removeFromResume(mVideoId);
                        }
                    } else {
                        // At 25 or more counted entries the oldest resume row is overwritten
                        // instead of a new one being inserted.
                        if (totalResume >= 25) {
                            db.replaceResumeVideo(new VideoItem(mVideoId, mVideoTitle, mVideoUrl, playTime));
                        } else {
                            db.addIntoResume(new VideoItem(mVideoId, mVideoTitle, mVideoUrl, playTime));
                        }
                    }
                }
            }

            // "No" finishes the activity and "Yes" opens the share chooser. The key is consumed
            // here, so the activity stays until the answer.
            new AlertDialog.Builder(this)
                    .setTitle("Share Video")
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage("Are you want to share this video?")

                    .setNegativeButton("No",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                                YouTubeActivity.this.finish();
                            }})
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            shareVideo();
                        }
                    })
                    .show();
            // Returning true consumes the key, so the default back handling does not close the
            // screen on its own.
            return true;
        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a plain-text share with the app name as subject and a watch link built from mVideoId;
     * the chooser lets the user pick the receiving app.
     */
    public void shareVideo() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String urlLink="http://www.youtube.com/watch?v=" + mVideoId;
        sharingIntent.putExtra(Intent.EXTRA_TEXT,urlLink);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
