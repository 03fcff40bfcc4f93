/*
 * Stand-in for the Audience Network ad SDK (not served by any registry here): only the members the
 * app calls. Nothing is ever filled or shown; a listener that is set hears that no ad was filled.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    /**
     * Empty here; the SDK starts its initialisation.
     */
    public static void initialize(Context context) {
    }
}
