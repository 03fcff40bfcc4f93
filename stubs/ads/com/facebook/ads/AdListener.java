/*
 * Stand-in for the Audience Network ad SDK (not served by any registry here): only the members the
 * app calls. Nothing is ever filled or shown; a listener that is set hears that no ad was filled.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
