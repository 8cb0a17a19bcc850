// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad ever loads. Only the
// members that the app calls.
package com.google.android.gms.ads;

/**
 * Told of an ad's events; with no ad, none is ever told.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
