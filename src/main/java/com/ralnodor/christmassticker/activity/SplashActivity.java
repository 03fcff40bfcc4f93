/*
 * Shows a splash screen, starts the ad SDKs, and after a fixed delay fetches an ad configuration
 * and stores it before opening MainActivity. onCreate posts InternetCheckRunnable with a 1500 ms
 * delay. The runnable calls loadAdConfig through requestAdConfig only when a network is available;
 * otherwise it shows a toast and stays on this screen. loadAdConfig gets its endpoint from the
 * native gethosturl and posts the request. On status "1" it copies each ad field into PrefManager,
 * starts MobileAds with the stored app id and replaces itself with MainActivity. Every failure
 * path shows a toast and leaves the user on the splash screen.
 */
package com.ralnodor.christmassticker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.ralnodor.radhekrishnassticker.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import unnamed.NetworkUtils;
import unnamed.PrefManager;
import unnamed.AdManager;

public class SplashActivity extends AppCompatActivity {


    public PrefManager prefManager;

    /**
     * Delay in milliseconds before the network check runs. It is static and non-final, so all
     * instances share it and it can be reassigned.
     */
    public static int SPLASH_TIMEOUT = 1500;

    static {
        // Runs once when the class loads. gethosturl cannot be called until the keys library is
        // loaded; before that it throws UnsatisfiedLinkError.
        System.loadLibrary("keys");
    }

    /**
     * Implemented in native code; returns the URL that loadAdConfig posts to.
     */
    public native String gethosturl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        AudienceNetworkAds.initialize(SplashActivity.this);

        prefManager = new PrefManager(getApplicationContext());

        AdManager.getInstance().init(this);

        // The Handler is bound to the main thread's looper, so the runnable, and any request it
        // starts, begins on the UI thread.
        new Handler().postDelayed(new InternetCheckRunnable(), SPLASH_TIMEOUT);
    }

    public class InternetCheckRunnable implements Runnable {
        @Override
        public void run() {
            // A missing connection is not retried: the toast is the only feedback, and the screen
            // stays until the user leaves or restarts.
            if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                requestAdConfig(SplashActivity.this);
            } else {
                Toast.makeText(SplashActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public final void loadAdConfig() {


        RequestQueue requestQueue = Volley.newRequestQueue(this);

        final String url = new String(gethosturl());
        Log.e("url", url);

        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Splash Response", response + " 000");
                try {

                    // Strip a UTF-8 byte order mark that was decoded as single-byte characters
                    JSONObject jsonObject = new JSONObject(response.toString().replace("\u00ef\u00bb\u00bf", ""));

                    String responseStatus = jsonObject.getString("status");

                    // Only status "1" moves on. Any other value shows load_error and stays on this
                    // screen.
                    if (responseStatus.equals("1")) {

                        JSONObject adsObject = jsonObject.getJSONObject("ads");

                        // Each getString throws if its key is missing, so one missing ad key stops
                        // the remaining saves and the navigation and lands in the catch. Setter
                        // calls already made are not undone.
                        prefManager.setBannerId("" + adsObject.getString("banner"));
                        prefManager.setInterstitialId("" + adsObject.getString("interstrial"));
                        prefManager.setFbBannerId("" + adsObject.getString("fb_banner"));
                        prefManager.setFbInterstitialId("" + adsObject.getString("fb_interstrial"));
                        prefManager.setNativeId("" + adsObject.getString("native"));
                        prefManager.setGoogleNativeKey("" + adsObject.getString("gl_native_key"));
                        prefManager.setGoogleAppId("" + adsObject.getString("g_app_id"));
                        prefManager.setAdsStatus("" + adsObject.getString("ads_status"));
                        prefManager.setMoreAppId("" + adsObject.getString("more_app_id"));

                        // Runs after the ids are saved, because it reads the Google app id back
                        // from PrefManager.
                        MobileAds.initialize(SplashActivity.this, "" + prefManager.getGoogleAppId());

                        Log.e("ads id", "" + prefManager.getAdsStatus() + "///" + prefManager.getBannerId() + "///" + prefManager.getAdsId());

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        // finish removes the splash from the back stack, so Back from MainActivity
                        // does not return here.
                        finish();
                    } else {
                        Toast.makeText(SplashActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SplashActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SplashActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getParams() {

                Map<String, String> keyMap = new HashMap<>();
                keyMap.put("token", "");

                return keyMap;
            }
        };
        // Caching is off, so each launch fetches a fresh configuration.
        request.setShouldCache(false);
        // 20-second timeout with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);
    }

    /**
     * Static helper that lets the inner runnable start the request; it just calls loadAdConfig on
     * the given activity.
     */
    public static void requestAdConfig(SplashActivity splashActivity) {
        splashActivity.loadAdConfig();
    }

    /**
     * Returns the activity's PrefManager, which is null until onCreate has run.
     */
    public static PrefManager getPrefManager(SplashActivity splashActivity) {
        return splashActivity.prefManager;
    }
}
