/*
 * Stand-in for the Audience Network ad SDK (not served by any registry here): only the members the
 * app calls. Nothing is ever filled or shown; a listener that is set hears that no ad was filled.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
