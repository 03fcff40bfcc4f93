/*
 * Tests StickerPackListActivity as opened by MainActivity's real intent. It covers row binding and
 * ads by ads status, downloads into StickerPackReader.packsFolder() and WhatsApp's whitelist
 * check. It also covers StickerContentProvider serving metadata, sticker rows and files, the
 * not-added and install dialogs, and the back and menu actions. Each test starts with an empty
 * packs folder. The helpers open, row, word and download share one static controller, so a test
 * can recreate the activity it opened. download clicks a row's action button and waits for its
 * label to turn to Add to WhatsApp, which marks the pack's files as written.
 */
package com.ralnodor.christmassticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ralnodor.christmassticker.activity.BaseActivity;
import com.ralnodor.christmassticker.activity.ShowMoreAppActivity;
import com.ralnodor.christmassticker.activity.StickerPackListActivity;
import com.ralnodor.christmassticker.model.StickerPackData;
import com.ralnodor.christmassticker.utils.StickerContentProvider;
import com.ralnodor.radhekrishnassticker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPrefs;
import unnamed.PrefManager;
import unnamed.StickerPack;
import unnamed.StickerPackPreparer;
import unnamed.StickerPackReader;

@RunWith(RobolectricTestRunner.class)
public class StickerPackListActivityTest {

    /**
     * Content URI prefix of the app's own sticker provider; WhitelistProvider compares query
     * authorities against the same name.
     */
    static final String AUTHORITY = "content://com.ralnodor.radhekrishnassticker.stickercontentprovider/";

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Each test starts as a new user, with nothing downloaded.
     */
    @Before
    public void emptyStorage() throws Exception {
        // delete copes with a folder that is not there yet: listFiles then gives null and
        // File.delete just returns false.
        TestSupport.delete(StickerPackReader.packsFolder());
    }

    /**
     * The pack list as MainActivity opens it, once its rows are bound.
     */
    static StickerPackListActivity open() throws Exception {
        return open("0");
    }

    /**
     * Static so a test can recreate the activity after open returns; every open replaces it.
     */
    static ActivityController<StickerPackListActivity> controller;

    static StickerPackListActivity open(String adsStatus) throws Exception {
        // Stored before launch because the list reads it while setting up: 0 shows a banner
        // AdView, 1 leaves adContainer empty.
        new PrefManager(RuntimeEnvironment.getApplication()).setAdsStatus(adsStatus);
        // MainActivityTest.openPackList returns the intent MainActivity started, carrying both
        // lists, and the pack list is built from it.
        controller = Robolectric.buildActivity(StickerPackListActivity.class, MainActivityTest.openPackList()).setup();
        StickerPackListActivity activity = controller.get();
        // The server lists two packs, so two bound children means the adapter has its data.
        TestSupport.waitFor(() -> activity.recyclerView.getChildCount() == 2);
        return activity;
    }

    static View row(StickerPackListActivity activity, int position) {
        RecyclerView list = activity.recyclerView;
        // Robolectric does not lay views out by itself; a measure (0 is an UNSPECIFIED spec) and a
        // 1080 by 1920 layout make the layout manager place the rows, so findViewByPosition can
        // return them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String word(StickerPackListActivity activity, int position) {
        // The action button's label shows the pack's state: Download, Add to WhatsApp, or Added.
        return ((Button) row(activity, position).findViewById(R.id.btnPackAction)).getText().toString();
    }

    static void download(StickerPackListActivity activity, int position) throws Exception {
        row(activity, position).findViewById(R.id.btnPackAction).performClick();
        // The download runs in the background; the label changing marks the pack's files as
        // written.
        TestSupport.waitFor(() -> word(activity, position).equals("Add to WhatsApp"));
    }

    @Test
    public void rowsShowEachPackAndItsState() throws Exception {
        StickerPackListActivity activity = open();

        View row = row(activity, 1);
        assertEquals("Winter Stars", ((TextView) row.findViewById(R.id.tvPackName)).getText().toString());
        assertEquals("Ralnodor Studio", ((TextView) row.findViewById(R.id.tvPublisher)).getText().toString());
        assertEquals("Download", word(activity, 1));
        // With ads status 0, the banner AdView is the first child of adContainer.
        assertTrue(activity.adContainer.getChildAt(0) instanceof AdView);
    }

    @Test
    public void nativeAdSettingLeavesTheAdPlaceEmpty() throws Exception {
        StickerPackListActivity activity = open("1");

        assertEquals(0, activity.adContainer.getChildCount());
        assertEquals("Download", word(activity, 0));
    }

    @Test
    public void packAddedToWhatsAppShowsAdded() throws Exception {
        // Installs an enabled com.whatsapp package so the activity goes on to ask WhatsApp's
        // whitelist provider whether the pack is added.
        ApplicationInfo whatsApp = new ApplicationInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = whatsApp;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Binds WhitelistProvider to WhatsApp's whitelist-check authority, so the activity's added
        // check queries it.
        Robolectric.setupContentProvider(WhitelistProvider.class, "com.whatsapp.provider.sticker_whitelist_check");
        StickerPackListActivity activity = open();
        download(activity, 1);

        // Only winter_stars now answers 1; refreshList runs the check again, so row 1 turns from
        // Add to WhatsApp to Added.
        WhitelistProvider.added = "winter_stars";
        activity.refreshList();
        TestSupport.waitFor(() -> word(activity, 1).equals("Added"));
    }

    /**
     * WhatsApp's side of the question "is this pack added?".
     */
    public static class WhitelistProvider extends ContentProvider {
        /**
         * Identifier that answers 1; while it is null, every pack answers 0.
         */
        static String added;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One column named result and one row: 1 only when the query's authority is this app's
            // provider and its identifier equals added, else 0. With added set to winter_stars,
            // identifier winter_stars from another authority still gives 0.
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            boolean ours = "com.ralnodor.radhekrishnassticker.stickercontentprovider".equals(uri.getQueryParameter("authority"));
            cursor.addRow(new Object[]{ours && uri.getQueryParameter("identifier").equals(added) ? 1 : 0});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider serve once Robolectric sets it up; the other
            // methods answer nothing, as these tests only query it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void identifierOutsideThePacksFolderIsNotDownloaded() throws Exception {
        StickerPackListActivity activity = open();
        StickerPack pack = activity.stickerPackList.get(0);

        // ../escaped would resolve beside the packs folder rather than inside it; the call returns
        // false and nothing named escaped appears next to the folder.
        assertFalse(activity.downloadAndAddStickerPack(activity, pack, activity.stickerPackList, "../escaped", "list"));
        assertFalse(new File(StickerPackReader.packsFolder().getParentFile(), "escaped").exists());
    }

    @Test
    public void storageThatCannotBeListedCountsAsNotDownloaded() {
        String root = AppPrefs.storageRoot;
        // Points the static storage root at a folder that does not exist, so listing it fails;
        // restored in finally because every later test reads the same field.
        AppPrefs.storageRoot = root + "missing" + File.separator;
        try {
            assertFalse(BaseActivity.isStickerPackDownloaded("festive_bells"));
        } finally {
            AppPrefs.storageRoot = root;
        }
    }

    @Test
    public void packWithAMissingFileIsNotServed() throws Exception {
        StickerPackListActivity activity = open();
        download(activity, 0);
        // Besides the label change, the test waits until the content provider's findPack sees the
        // pack.
        TestSupport.waitFor(() -> StickerContentProvider.findPack("festive_bells") != null);
        StickerPackData pack = StickerContentProvider.findPack("festive_bells");

        // contents.json is not one of this pack's listed files, so opening it through
        // stickers_asset gives FileNotFoundException.
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(AUTHORITY + "stickers_asset/festive_bells/contents.json"))) {
            fail("a file that is not in the pack was opened");
        } catch (FileNotFoundException expected) {
        }
        // Deleting the first sticker's image keeps the pack's listing intact, so prepare is
        // expected to find the file gone and throw FileNotFoundException.
        new File(StickerPackReader.packsFolder(), "festive_bells/" + pack.stickers.get(0).imageFile).delete();
        try {
            StickerPackPreparer.prepare(activity, pack);
            fail("a pack with a missing sticker was prepared");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void downloadingTwoPacksRecordsBothInContentsJson() throws Exception {
        StickerPackListActivity activity = open();
        download(activity, 0);
        download(activity, 1);

        File folder = new File(StickerPackReader.packsFolder(), "winter_stars");
        // Each pack gets its own folder with its three stickers and tray.png; names are sorted
        // because File.list gives no order.
        assertArrayEquals(new String[]{"sticker1.webp", "sticker2.webp", "sticker3.webp", "tray.png"}, sortedNames(folder));
        // One shared contents.json lists packs in download order; the second download adds
        // winter_stars after festive_bells rather than replacing it.
        JSONObject contents = new JSONObject(new String(Files.readAllBytes(new File(StickerPackReader.packsFolder(), "contents.json").toPath())));
        assertEquals("festive_bells", contents.getJSONArray("sticker_packs").getJSONObject(0).getString("identifier"));
        // The publisher holds double quotes, so this checks that they survive being written to and
        // read back from the JSON.
        assertEquals("Ralnodor \"Bells\" Studio", contents.getJSONArray("sticker_packs").getJSONObject(0).getString("publisher"));
        assertEquals("winter_stars", contents.getJSONArray("sticker_packs").getJSONObject(1).getString("identifier"));
        assertEquals(3, contents.getJSONArray("sticker_packs").getJSONObject(1).getJSONArray("stickers").length());
    }

    static String[] sortedNames(File folder) {
        String[] names = folder.list();
        // File.list gives null for a missing folder, and Arrays.sort then throws
        // NullPointerException.
        java.util.Arrays.sort(names);
        return names;
    }

    @Test
    public void addingADownloadedPackAsksWhatsAppWhichReadsItThroughTheProvider() throws Exception {
        StickerPackListActivity activity = open();
        download(activity, 0);
        // Once a pack is downloaded, the same button adds it, starting WhatsApp's
        // ENABLE_STICKER_PACK intent for a result.
        row(activity, 0).findViewById(R.id.btnPackAction).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals("festive_bells", intent.getStringExtra("sticker_pack_id"));
        assertEquals("Festive Bells", intent.getStringExtra("sticker_pack_name"));
        String authority = intent.getStringExtra("sticker_pack_authority");

        // Queries through the authority the intent carries, as WhatsApp would, and waits until the
        // provider returns the pack's one metadata row.
        TestSupport.waitFor(() -> query(activity, "content://" + authority + "/metadata/festive_bells").getCount() == 1);
        Cursor metadata = query(activity, AUTHORITY + "metadata/festive_bells");
        metadata.moveToFirst();
        assertEquals("tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
        Cursor stickers = query(activity, AUTHORITY + "stickers/festive_bells");
        assertEquals(3, stickers.getCount());
        stickers.moveToFirst();
        String sticker = stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name"));
        // The bytes served through stickers_asset are compared with the file the download wrote.
        byte[] expected = Files.readAllBytes(new File(StickerPackReader.packsFolder(), "festive_bells/" + sticker).toPath());
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(AUTHORITY + "stickers_asset/festive_bells/" + sticker))) {
            assertArrayEquals(expected, in.readAllBytes());
        }

        // RESULT_CANCELED means WhatsApp did not add the pack; the activity answers with the
        // sticker_pack_not_added dialog, reason check.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // Idling lets the dialog fragment's transaction commit before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sticker_pack_not_added");
        assertTrue(error.getDialog().isShowing());
        assertEquals("check", ((StickerPackListActivity.ErrorDialogFragment) error).reason);
    }

    @Test
    public void missingWhatsAppShowsTheInstallPromptWhichOutlivesRotation() throws Exception {
        StickerPackListActivity activity = open();
        download(activity, 0);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, as with WhatsApp absent, so the click takes the install path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(activity, 0).findViewById(R.id.btnPackAction).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity; the restored dialog fragment, with its
        // reason, is looked up on the new activity.
        controller.recreate();

        DialogFragment error = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("sticker_pack_not_added");
        assertTrue(error.getDialog().isShowing());
        assertEquals("install", ((StickerPackListActivity.ErrorDialogFragment) error).reason);
    }

    static Cursor query(Activity activity, String uri) {
        return activity.getContentResolver().query(Uri.parse(uri), null, null, null, null);
    }

    @Test
    public void backShowsTheRateDialogWhoseButtonsRateOrClose() throws Exception {
        StickerPackListActivity activity = open();
        // The first back press shows the rate dialog instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateUs).performClick();
        assertEquals("market://details?id=com.ralnodor.radhekrishnassticker", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        // A second back press shows the dialog again; Later finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLater).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensAboutRateAndMoreApps() throws Exception {
        StickerPackListActivity activity = open();

        // clickMenuItem runs the options handler: About opens an ACTION_VIEW link, Rate the market
        // page, and More starts ShowMoreAppActivity.
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.ralnodor.radhekrishnassticker", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_more);
        assertEquals(ShowMoreAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
