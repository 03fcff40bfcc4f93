/*
 * Drives MainActivity against the StubServer. With storage granted, it fetches the pack list and
 * the photo lists, then starts StickerPackListActivity with both as serializable extras. Without
 * storage, it requests the permissions with code 101 and explains a denial in a dialog. The
 * failure tests stop the server before or between the background fetches and check three things:
 * the progress dialog is gone, the load_error text is shown and nothing is started. openPackList
 * is also how StickerPackListActivityTest gets the intent that opens the pack list.
 */
package com.ralnodor.christmassticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ralnodor.christmassticker.activity.MainActivity;
import com.ralnodor.christmassticker.activity.StickerPackListActivity;
import com.ralnodor.radhekrishnassticker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import host.StubServer;
import unnamed.AppPrefs;
import unnamed.StickerPack;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both storage permissions, granted together so MainActivity's check passes; the denial test
     * gives one result per entry, in this order.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Runs MainActivity with storage granted, as a user who allowed it, and returns the intent it
     * starts.
     */
    public static Intent openPackList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fetch finishes off the main thread, so the test keeps idling the looper until an
        // activity is started; peek leaves that intent for the get below.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fetchesBothListsAndOpensThePackList() throws Exception {
        Intent next = openPackList();

        assertEquals(StickerPackListActivity.class.getName(), next.getComponent().getClassName());
        // The pack list travels as a serializable ArrayList under StickerPackList, in the order
        // the server lists the packs.
        ArrayList<StickerPack> packs = (ArrayList<StickerPack>) next.getSerializableExtra("StickerPackList");
        assertEquals(2, packs.size());
        assertEquals("festive_bells", packs.get(0).identifier);
        assertEquals("Winter Stars", packs.get(1).getName());
        HashMap<String, ArrayList<String>> photos = (HashMap<String, ArrayList<String>>) next.getSerializableExtra("StickerList");
        // Photo lists are keyed by each pack's album id, not by its identifier.
        ArrayList<String> urls = photos.get(packs.get(1).getAlbumId());
        assertEquals(3, urls.size());
        // The expected URL is built on StubServer.url(), so it follows the address the server is
        // actually on.
        assertEquals(StubServer.url() + "/files/photos/929668820226894/photo1.png", urls.get(0));
    }

    @Test
    public void asksForStorageAndExplainsADenial() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No grant is given in this test, so setup makes MainActivity request storage, with
        // request code 101.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With the rationale flag set, two denials lead to the explanation dialog titled Need
        // Permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permission", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void serverDownOpensNothingAndDismissesTheProgress() throws Exception {
        // Starting then stopping the server makes every request in this test fail; the finally
        // block starts it again so later tests still reach it.
        StubServer.start().stop();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // AppPrefs.progressDialog turning null marks the end of the failed load; the dialog
            // itself is then found through ShadowDialog and checked as dismissed.
            TestSupport.waitFor(() -> AppPrefs.progressDialog == null);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(activity.getString(R.string.load_error), activity.tvErrMsg.getText().toString());
        } finally {
            StubServer.start();
        }
    }

    /**
     * Background tasks wait here until the test runs them, so each step happens at a known time.
     */
    final List<Runnable> tasks = new ArrayList<>();

    ActivityController<MainActivity> startWithHeldTasks() {
        // Every AsyncTask the activity starts is added to tasks instead of running, so the tests
        // run them one at a time, in the order they were started.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    void runNextTask() {
        // Runs the oldest held task on the test thread, then idles the main looper so the result
        // it posted is handled before the next assertion; remove(0) throws
        // IndexOutOfBoundsException if nothing is held.
        tasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedPhotoSetDismissesTheProgressAndSaysSo() throws Exception {
        MainActivity activity = startWithHeldTasks().get();
        runNextTask();
        // The first task has already finished against a working server; stopping it now makes only
        // the second one fail.
        StubServer.start().stop();
        try {
            runNextTask();
            assertNull(AppPrefs.progressDialog);
            assertEquals(activity.getString(R.string.load_error), activity.tvErrMsg.getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void leavingDuringThePhotoSetOpensNothing() {
        ActivityController<MainActivity> controller = startWithHeldTasks();
        runNextTask();
        // The activity is destroyed before the second task runs, so the check below shows its
        // result starts nothing once the activity is gone.
        controller.pause().stop().destroy();
        runNextTask();

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
