// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad ever loads. Only the
// members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner's place in a layout; it stays empty.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, so the view stays blank; the real AdView fetches a banner for the request and
     * tells its listener.
     */
    public void loadAd(AdRequest request) {
    }
}
