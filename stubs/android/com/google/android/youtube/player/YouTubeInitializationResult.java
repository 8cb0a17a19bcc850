// Stand-in for the YouTube Android Player API (it needs the YouTube app of a device and its video
// renderer, and no registry serves it). Only the members that the app calls.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Whether the player service can be used; the stand-in service always can.
 */
public enum YouTubeInitializationResult {
    /**
     * Only SUCCESS exists here; the real enum also lists failure reasons.
     */
    SUCCESS;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
