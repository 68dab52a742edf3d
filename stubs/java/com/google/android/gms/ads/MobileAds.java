// Stand-in for the AdMob SDK (an ad service not rebuilt here): start-up of the ad service, which
// has nothing to start here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /** appId names the app at the ad service; there is none to tell. */
    public static void initialize(Context context, String appId) {
    }
}
