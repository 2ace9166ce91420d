package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK's set-up calls, which is not served here: it contacts no ad
 * service and keeps nothing.
 */
public class StartAppSDK {

    /**
     * appId and returnAds are ignored here, whereas the SDK sets itself up with them.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
