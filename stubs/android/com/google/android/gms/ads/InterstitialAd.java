// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad ever loads. Only the
// members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads, so callers always take their no-ad branch.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Sends no request, so onAdLoaded is never called, unlike the real class after a successful
     * load.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, while the real ad returns true once a load has succeeded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
