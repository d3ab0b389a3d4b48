// Stand-in for Google's mobile ads SDK (an ad service, not rebuilt here): it only lets the app run.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Both arguments of initialize are ignored here, unlike the SDK, which uses them to set up the ads
 * service.
 */
public class MobileAds {
    /** Stand-in: there is no ad service to start. */
    public static void initialize(Context context, String applicationCode) {
    }
}
