// Stand-in for the YouTube Android Player API (it needs the YouTube app of a device and its video
// renderer, and no registry serves it). Only the members that the app calls.
package com.google.android.youtube.player;

import android.os.SystemClock;

/**
 * A player with no picture that plays by the clock: the position is the start position plus the
 * time since loadVideo or play, up to the length that it gives every video.
 */
class ClockPlayer implements YouTubePlayer {
    /**
     * Every video gets this fixed ten-minute length and its id is never read, whereas the real
     * player loads and times the named video.
     */
    private static final int DURATION_MILLIS = 10 * 60 * 1000;
    private int startMillis;
    private long startedAt = -1;

    // There is no picture to show full screen.
    @Override
    public void setFullscreenControlFlags(int flags) {
    }

    @Override
    public void addFullscreenControlFlag(int flag) {
    }

    @Override
    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        startMillis = Math.min(timeMillis, DURATION_MILLIS);
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void play() {
        startMillis = getCurrentTimeMillis();
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public int getCurrentTimeMillis() {
        if (startedAt < 0) {
            return startMillis;
        }
        return (int) Math.min(startMillis + SystemClock.uptimeMillis() - startedAt, DURATION_MILLIS);
    }

    @Override
    public int getDurationMillis() {
        return DURATION_MILLIS;
    }
}
