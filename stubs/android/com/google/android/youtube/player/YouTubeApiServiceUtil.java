// Stand-in for the YouTube Android Player API (it needs the YouTube app of a device and its video
// renderer, and no registry serves it). Only the members that the app calls.
package com.google.android.youtube.player;

import android.content.Context;

/**
 * Tells whether the YouTube service is on the device; the stand-in player is always there.
 */
public final class YouTubeApiServiceUtil {
    private YouTubeApiServiceUtil() {
    }

    /**
     * Always SUCCESS; the real check inspects the device's YouTube app.
     */
    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
