/*
 * Stores each ad setting as a string in the ad_settings preferences file through put and get. Each
 * setter writes one fixed key and each getter reads one. Keys pair across differing method names:
 * setNativeId and getFbNativeId share native, and setGoogleNativeKey and getAdsId share
 * gl_native_key. fb_banner is written but has no reader in this class.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ad settings that the splash screen receives, each under its own key. A value not
 * stored yet reads as "".
 */
public class PrefManager {

    public final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    /**
     * Each value is written with its own edit and apply, so storing several settings makes one
     * edit per value.
     */
    public final void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public final String get(String key) {
        // The "" default is returned only when the key is absent.
        return preferences.getString(key, "");
    }

    public void setBannerId(String value) {
        put("banner", value);
    }

    public String getBannerId() {
        return get("banner");
    }

    public void setInterstitialId(String value) {
        put("interstitial", value);
    }

    public String getInterstitialId() {
        return get("interstitial");
    }

    public void setFbBannerId(String value) {
        put("fb_banner", value);
    }

    public void setFbInterstitialId(String value) {
        put("fb_interstitial", value);
    }

    public String getFbInterstitialId() {
        return get("fb_interstitial");
    }

    public void setNativeId(String value) {
        put("native", value);
    }

    public String getFbNativeId() {
        return get("native");
    }

    public void setGoogleNativeKey(String value) {
        put("gl_native_key", value);
    }

    public String getAdsId() {
        return get("gl_native_key");
    }

    public void setGoogleAppId(String value) {
        put("g_app_id", value);
    }

    public String getGoogleAppId() {
        return get("g_app_id");
    }

    public void setAdsStatus(String value) {
        put("ads_status", value);
    }

    /**
     * This stays "" until setAdsStatus runs, so any comparison with a non-empty status fails
     * before then.
     */
    public String getAdsStatus() {
        return get("ads_status");
    }

    public void setMoreAppId(String value) {
        put("more_app_id", value);
    }

    public String getMoreAppId() {
        return get("more_app_id");
    }
}
