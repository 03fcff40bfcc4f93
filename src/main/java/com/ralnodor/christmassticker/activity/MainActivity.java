/*
 * Start screen that fetches the sticker pack catalogue and album photos, then opens
 * StickerPackListActivity with the results. onCreate relaxes the main-thread StrictMode policy,
 * initializes Fresco and the toolbar, and checks storage access, after which loadStickerPacks runs
 * when a connection exists. PackListLoadTask fetches the pack list from the native main URL and
 * parses it into StickerPack objects plus album ids and names. It then starts PhotoSetLoadTask,
 * which fetches a photo set, maps each album id to photo URLs, opens the list screen and finishes
 * this one. Failures dismiss the progress dialog and show the load error text.
 */
package com.ralnodor.christmassticker.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralnodor.radhekrishnassticker.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.ActivityCompat;
import unnamed.AppPrefs;
import unnamed.HttpClient;
import androidx.core.content.ContextCompat;
import com.facebook.drawee.backends.pipeline.Fresco;
import unnamed.StickerPack;

public class MainActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView tv_title, tvErrMsg;
    public PhotoSetLoadTask photoSetLoad;
    public HttpClient httpClient;
    public PackListLoadTask packListLoadTask;
    /**
     * Filled in step by step by PackListLoadTask, so index i in AlbumIds and in PackNames belongs
     * to the same pack.
     */
    public ArrayList<String> AlbumIds, PackNames, PhotoUrls;
    /**
     * Maps an album id to its photo URLs. PhotoSetLoadTask builds it, and it is sent to the list
     * screen along with stickerPackArrayList.
     */
    public HashMap<String, ArrayList<String>> StickerList;
    public ArrayList<StickerPack> stickerPackArrayList;
    /**
     * Raw response bodies, written from the background threads of the two tasks.
     */
    public String packListResponse;
    public String photoSetResponse;

    // Native library that supplies getmainurl() and getcontenturl1()
    static {
        System.loadLibrary("keys");
    }

    /**
     * Supplies the pack list URL used by loadStickerPacks.
     */
    public native String getmainurl();

    /**
     * Supplies the base URL that PhotoSetLoadTask extends with a fixed suffix.
     */
    public native String getcontenturl1();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // permitAll lifts StrictMode checks, such as those on disk and network access, for the
        // main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Fresco.initialize(MainActivity.this);

        initViews();

        checkStoragePermission();
    }

    /**
     * Below API 23 permissions are granted at install, so loading starts at once. From API 23,
     * loading starts only when both storage permissions are already held; otherwise a request with
     * code 101 is made and onRequestPermissionsResult carries on.
     */
    public final void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 101);
            } else {
                loadStickerPacks();
            }
        } else {
            loadStickerPacks();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the order of the requested array, write then read, so both entries
        // must be granted. An empty result, which an interrupted request produces, does nothing.
        if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                loadStickerPacks();
            } else {
                // The explanation dialog appears only while the system still allows asking again.
                // After a permanent denial nothing happens and nothing loads.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Need Permission");
                    builder.setMessage("This app needs Storage Read & Write permission");
                    builder.setPositiveButton("Grant", new GrantClickListener());
                    builder.setNegativeButton("Cancel", new CancelClickListener());
                    builder.show();
                }
            }
        }
    }

    /**
     * Does nothing without a connection, so in that case no progress or error is shown. httpClient
     * is created here and shared by both tasks, so it must exist before either task runs.
     */
    public void loadStickerPacks(){
        if (AppPrefs.isConnected(MainActivity.this)) {
            tvErrMsg = findViewById(R.id.tvErrMsg);
            httpClient = new HttpClient(MainActivity.this);
            String mainUrl = getmainurl();
            packListLoadTask = new PackListLoadTask(MainActivity.this, mainUrl);
            packListLoadTask.execute();
        }
    }

    /**
     * Passes the album map, the last photo list and the pack list to StickerPackListActivity, then
     * finishes so that Back does not return here.
     */
    public void openStickerPackList() {
        Intent intent = new Intent(this, StickerPackListActivity.class);
        intent.putExtra("StickerList", StickerList);
        intent.putExtra("StickerListpng", PhotoUrls);
        intent.putExtra("StickerPackList", stickerPackArrayList);
        startActivity(intent);
        finish();
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar148);
        tv_title = findViewById(R.id.tvTitle);
        tv_title.setTextColor(getResources().getColor(R.color.colorBlack));
        setSupportActionBar(toolbar);
    }

    /**
     * Splits the text into 4000-character pieces recursively: 9000 characters log as 4000, 4000
     * and 1000.
     */
    public static void logLongString(String str) {
        if (str.length() > 4000) {
            Log.e("***", str.substring(0, 4000));
            logLongString(str.substring(4000));
        } else {
            Log.e("***", str);
        }
    }

    /**
     * Also called by BaseActivity.StickerPackLoadTask to report reload errors.
     */
    public static void logPackFetchError(String error) {
        Log.e("EntryActivity", "error fetching sticker packs, " + error);
        AppPrefs.dismissProgress();
    }

    // Fetching sticker packs list
    public class PackListLoadTask extends AsyncTask<String, Void, String> {

        public final String apiUrl;
        public final WeakReference<MainActivity> activityRef;

        public PackListLoadTask(MainActivity activity, String url) {
            Log.e("TAG", "LoadStickerPackListAsyncTask: " + url);
            activityRef = new WeakReference<>(activity);
            this.apiUrl = url;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Dismissed when a fetch or parse fails, by logPackFetchError, or in onStop.
            AppPrefs.showProgress(MainActivity.this, "Loading Stickers, please wait...");
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                Context activity = activityRef.get();
                if (activity == null) {
                    return "";
                }
                packListResponse = httpClient.fetch(apiUrl);
                return packListResponse;
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        public void onPostExecute(String result) {
            Log.e("TAG", "onPostExecute:--------- " + result);
            MainActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONArray stickerPackArray;
                    AlbumIds = new ArrayList<>();
                    PackNames = new ArrayList<>();
                    stickerPackArrayList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(result);

                    stickerPackArray = jsonObject.getJSONArray("sticker_packs");
                    Log.e("Stickerpackarray", "" + stickerPackArray);
                    logLongString(stickerPackArray.toString());

                    for (int i = 0; i < stickerPackArray.length(); i++) {
                        JSONObject jsonItem = stickerPackArray.getJSONObject(i);
                        StickerPack stickerPack = new StickerPack();
                        Log.e("Tag","ZipUrl---"+jsonItem.getString("zipUrl"));
                        stickerPack.setIdentifier(jsonItem.getString("identifier"));
                        stickerPack.setName(jsonItem.getString("name"));
                        stickerPack.setPublisher(jsonItem.getString("publisher"));
                        stickerPack.setTrayImageFile(jsonItem.getString("tray_image_file"));
                        stickerPack.setPublisherEmail(jsonItem.optString("publisher_email"));
                        stickerPack.setPublisherWebsite(jsonItem.optString("publisher_website"));
                        stickerPack.setPrivacyPolicyWebsite(jsonItem.optString("privacy_policy_website"));
                        stickerPack.setLicenseAgreementWebsite(jsonItem.optString("license_agreement_website"));
                        stickerPack.setTrayImageUrl(jsonItem.getString("trayImageUrl"));
                        stickerPack.setZipUrl(jsonItem.getString("zipUrl"));
                        stickerPack.setAlbumId(jsonItem.getString("albumId"));
                        AlbumIds.add(stickerPack.getAlbumId());
                        PackNames.add(stickerPack.getPackName());
                        stickerPackArrayList.add(stickerPack);
                    }
                    // StickerList is reset here so the photo task fills a fresh map.
                    StickerList = new HashMap<>();
                    String contentUrl = getcontenturl1();
                    Log.e("TAG", "onPostExecute:----- " + contentUrl);
                    // The album id and name lists are passed by reference, so the photo task reads
                    // the same lists that were just filled.
                    photoSetLoad = new PhotoSetLoadTask(activity, contentUrl, AlbumIds, PackNames);
                    photoSetLoad.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppPrefs.dismissProgress();
                    tvErrMsg.setText(R.string.load_error);
                }
            }
        }
    }

    // Fetching sticker packs images
    public class PhotoSetLoadTask extends AsyncTask<String, Void, String> {
        public final String RequestUrl;
        public final WeakReference<MainActivity> activityRef;
        public ArrayList<String> AlbumIds, PackNames;


        public PhotoSetLoadTask(MainActivity activity, String requesturl, ArrayList<String> AlbumIds, ArrayList<String> PackNames) {
            activityRef = new WeakReference<>(activity);
            this.RequestUrl = requesturl;
            this.AlbumIds = AlbumIds;
            this.PackNames = PackNames;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                Context activity = activityRef.get();
                if (activity == null) {
                    return result;
                }
                // The request URL is the native content URL with a fixed suffix appended, and it
                // is the same for every album.
                photoSetResponse = httpClient.fetch(RequestUrl + "929668820226894");
                result = photoSetResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            MainActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    // An empty result opens nothing and shows the error message.
                    if (result.length() > 0) {
                        Log.e("TAG", "onPostExecute:- " + result);
                        JSONObject jsonObject1 = new JSONObject(result);
                        JSONObject photoSetObject = jsonObject1.getJSONObject("photoset");
                        JSONArray PhotoSetArray = photoSetObject.getJSONArray("photo");
                        Log.e("TAG", "onPostExecute: " + PhotoSetArray);
                        // Each album gets its own new list, but every list is filled from the same
                        // single photo array, so all albums map to identical URLs. After the loop
                        // PhotoUrls refers to the last album's list, and with no albums it keeps
                        // its earlier value.
                        for (int j = 0; j < AlbumIds.size(); j++) {
                            PhotoUrls = new ArrayList<>();
                            for (int i = 0; i < PhotoSetArray.length(); i++) {
                                JSONObject photoObject = PhotoSetArray.getJSONObject(i);
                                String url = photoObject.getString("url_s");
                                PhotoUrls.add(url);
                            }
                            StickerList.put(AlbumIds.get(j), PhotoUrls);
                        }
                        openStickerPackList();
                    } else {
                        AppPrefs.dismissProgress();
                        tvErrMsg.setText(R.string.load_error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppPrefs.dismissProgress();
                    tvErrMsg.setText(R.string.load_error);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (packListLoadTask != null && !packListLoadTask.isCancelled()) {
            // cancel(true) may interrupt the running fetch. A cancelled task reports to
            // onCancelled instead of onPostExecute, so a closed screen opens nothing.
            packListLoadTask.cancel(true);
        }
        if (photoSetLoad != null && !photoSetLoad.isCancelled()) {
            photoSetLoad.cancel(true);
        }
    }

    /**
     * Asks for both permissions again with the same code, so the answer comes back to
     * onRequestPermissionsResult.
     */
    public class GrantClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            ActivityCompat.requestPermissions(
                    MainActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 101);
        }
    }

    public class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppPrefs.dismissProgress();
    }
}
