// Stand-in for the AdMob SDK (an ad service not rebuilt here): a request for an ad, made by its
// Builder; it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
