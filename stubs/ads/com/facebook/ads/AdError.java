/*
 * Stand-in for the Audience Network ad SDK (not served by any registry here): only the members the
 * app calls. Nothing is ever filled or shown; a listener that is set hears that no ad was filled.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    /**
     * Message only, unlike the SDK, which also takes a code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
