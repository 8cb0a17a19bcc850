// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad ever loads. Only the
// members that the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The agent string is dropped here, whereas the real builder records it in the request it
         * builds.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
