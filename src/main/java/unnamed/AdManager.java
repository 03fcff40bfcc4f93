/*
 * Keeps a single process-wide instance whose flag limits MobileAds.initialize to the first init
 * call. Initialisation uses the application context rather than the activity passed in.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * The one place that initialises the ad SDK, once per process.
 */
public class AdManager {

    public static final AdManager instance = new AdManager();
    public boolean initialised;

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        if (!initialised) {
            MobileAds.initialize(activity.getApplicationContext());
            initialised = true;
        }
    }
}
