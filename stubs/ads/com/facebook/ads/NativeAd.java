/*
 * Stand-in for the Audience Network ad SDK (not served by any registry here): only the members the
 * app calls. Nothing is ever filled or shown; a listener that is set hears that no ad was filled.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    /**
     * Ignores both arguments, unlike the SDK's placement-bound ad.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }
}
