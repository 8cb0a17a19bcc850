// Stand-in for the YouTube Android Player API (it needs the YouTube app of a device and its video
// renderer, and no registry serves it). Only the members that the app calls.
package com.google.android.youtube.player;

/**
 * Controls the video of a YouTubePlayerView; positions and durations are in milliseconds.
 */
public interface YouTubePlayer {
    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

    void setFullscreenControlFlags(int flags);

    void addFullscreenControlFlag(int flag);

    void loadVideo(String videoId);

    void loadVideo(String videoId, int timeMillis);

    void play();

    int getCurrentTimeMillis();

    int getDurationMillis();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }
}
