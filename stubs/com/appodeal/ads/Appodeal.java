// Stand-in for the Appodeal ad service, which is not to be had here: it shows no ad and never has
// one loaded. The constants are bit flags; BANNER is 4, the value QuoteActivity passed to onResume.
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 4;
    public static final int BANNER_BOTTOM = 8;

    public static void setBannerViewId(int id) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
