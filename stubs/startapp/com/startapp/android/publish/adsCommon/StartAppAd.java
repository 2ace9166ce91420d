package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK's interstitial ad, which is not served here: it shows no ad.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showAd(Context context) {
    }

    /**
     * This does nothing here, whereas the SDK turns off its splash ad.
     */
    public static void disableSplash() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
