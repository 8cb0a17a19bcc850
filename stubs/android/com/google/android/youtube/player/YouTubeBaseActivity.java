// Stand-in for the YouTube Android Player API (it needs the YouTube app of a device and its video
// renderer, and no registry serves it). Only the members that the app calls.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity that hosts a YouTubePlayerView; the stand-in player needs nothing from it.
 */
public class YouTubeBaseActivity extends Activity {
}
