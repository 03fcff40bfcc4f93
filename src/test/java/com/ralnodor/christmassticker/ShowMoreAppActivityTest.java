/*
 * Opens ShowMoreAppActivity with a more-app id stored in PrefManager, lets it fetch from the
 * StubServer and checks the list it builds. Id 7 yields two rows, and clicking a row opens its
 * Play Store page as an ACTION_VIEW link. Id 99 gives the Invalid Response Code toast and leaves
 * the list without an adapter.
 */
package com.ralnodor.christmassticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralnodor.christmassticker.activity.ShowMoreAppActivity;
import com.ralnodor.radhekrishnassticker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class ShowMoreAppActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    static ShowMoreAppActivity open(String moreAppId) throws Exception {
        // Reached from the pack list, after MainActivity has initialised Fresco.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // The activity reads the id from preferences rather than its intent, so it is stored
        // before the activity is built.
        new PrefManager(RuntimeEnvironment.getApplication()).setMoreAppId(moreAppId);
        ShowMoreAppActivity activity = Robolectric.buildActivity(ShowMoreAppActivity.class).setup().get();
        // The request ends off the main thread; the progress dialog being hidden marks that its
        // result has been handled.
        TestSupport.waitFor(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void listsTheAppsOfTheStoredIdAndOpensALink() throws Exception {
        ShowMoreAppActivity activity = open("7");

        assertEquals(2, activity.listView.getAdapter().getCount());
        // getView with no recycled view builds row 1 directly, so the ListView needs no layout
        // pass.
        View row = activity.listView.getAdapter().getView(1, null, activity.listView);
        assertEquals("Gift Cards", ((TextView) row.findViewById(R.id.tvAppName)).getText().toString());
        row.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralnodor.giftcards", link.getDataString());
    }

    @Test
    public void unknownIdGivesTheInvalidResponseToast() throws Exception {
        ShowMoreAppActivity activity = open("99");

        assertEquals("Invalid Response Code", ShadowToast.getTextOfLatestToast());
        assertNull(activity.listView.getAdapter());
    }
}
