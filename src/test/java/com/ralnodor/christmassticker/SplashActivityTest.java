/*
 * Runs SplashActivity through its SPLASH_TIMEOUT delay by advancing the main looper's clock, then
 * checks its three outcomes. With a network and the StubServer up, it saves the banner, more-app
 * and native ad ids and the ads status in PrefManager, then starts MainActivity. With no active
 * network, it shows the connectivity toast. With the server stopped, it shows load_error. In both
 * failures, no activity is started.
 */
package com.ralnodor.christmassticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;


import com.ralnodor.christmassticker.activity.MainActivity;
import com.ralnodor.christmassticker.activity.SplashActivity;
import com.ralnodor.radhekrishnassticker.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.StubServer;
import unnamed.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void storesTheAdIdsAndOpensMain() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the paused main looper's clock forward by the splash delay, so the delayed
        // step runs without the test sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIMEOUT));
        // The request after the delay ends off the main thread, so the looper is idled again until
        // MainActivity is started.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        PrefManager prefs = new PrefManager(activity);
        assertEquals("test-banner", prefs.getBannerId());
        assertEquals("7", prefs.getMoreAppId());
        assertEquals("test-native", prefs.getFbNativeId());
        // Status 0 is also what StickerPackListActivityTest stores to get the banner AdView.
        assertEquals("0", prefs.getAdsStatus());
    }

    @Test
    public void offlineShowsTheToastAndOpensNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the app see itself as offline; the toast is checked right
        // after the delay with no extra wait.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIMEOUT));

        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsTheToastAndOpensNothing() throws Exception {
        // Stopping the server right after starting it makes the splash request fail; the finally
        // block restarts it for later tests.
        StubServer.start().stop();
        try {
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIMEOUT));
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

            assertEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            StubServer.start();
        }
    }
}
