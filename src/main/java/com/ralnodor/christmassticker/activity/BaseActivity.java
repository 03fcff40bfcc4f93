/*
 * Shared activity base that stores downloaded sticker packs on local storage and registers them in
 * a contents.json file. downloadAndAddStickerPack checks the connection and the target folder,
 * downloads the pack zip, extracts it, deletes the zip and hands the folder to
 * addStickerPackToContents. That method turns the extracted files into one JSON pack entry and
 * passes it to writeContentsAndRefresh, which splices the entry into contents.json and starts
 * StickerPackLoadTask. The task reloads and prepares the packs into the static stickerPacks list
 * that other screens read, then reports the outcome on the main thread.
 */
package com.ralnodor.christmassticker.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnodor.christmassticker.model.StickerPackData;
import com.ralnodor.christmassticker.utils.StickerContentProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppPrefs;
import unnamed.StickerPack;
import unnamed.StickerPackPreparer;
import unnamed.StickerPackReader;
import unnamed.ZipDownloadTask;
import unnamed.ZipExtractor;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared by every screen through the class. StickerPackLoadTask replaces it from its
     * background thread, first with the saved packs and then with the packs it reads fresh.
     */
    public static ArrayList<StickerPackData> stickerPacks;
    /**
     * Holds the line most recently read by writeContentsAndRefresh, and is null once the file has
     * been read to the end.
     */
    public String lastReadLine;
    public InputStream is;
    public BufferedReader reader;
    /**
     * The most recent reload task started after a write. A later write replaces this reference
     * without cancelling the earlier task.
     */
    public StickerPackLoadTask fetchStickerPacks;

    /**
     * True only when
     * storageRoot/com.ralnodor.radhekrishnassticker/ChristmasWhatsAppStickers/<id> is listed.
     * Every level compares names exactly, case included. A level that cannot be listed counts as
     * not downloaded.
     */
    public static boolean isStickerPackDownloaded(String id) {
        // Listing one level at a time means a directory that is missing or unreadable at any level
        // gives null and falls through to false.
        File storageRoot = new File(AppPrefs.storageRoot);
        File[] fileArray = storageRoot.listFiles();
        if (fileArray != null && fileArray.length > 0) {
            for (File file : fileArray) {
                if (file.getName().equals("com.ralnodor.radhekrishnassticker")) {
                    File[] listFile = file.listFiles();
                    if (listFile != null && listFile.length > 0) {
                        for (File file1 : listFile) {
                            if (file1.getName().equals("ChristmasWhatsAppStickers")) {
                                File[] list = file1.listFiles();
                                if (list != null && list.length > 0) {
                                    for (File file2 : list) {
                                        // Any entry with this name counts, whether it is a file or
                                        // a folder.
                                        if (file2.getName().equals(id)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Rewrites the contents file at fileUrl with jsonData spliced in, then starts a reload and
     * notifies the calling screen. Every exception is printed and swallowed, so a failed read or
     * write starts no reload and calls no callback.
     */
    public final void writeContentsAndRefresh(Context context, String fileUrl, String jsonData, String filePath, String identifier, String onBack) {
        try {
            is = new FileInputStream(fileUrl);

            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();
            // Rejoining the lines with the platform separator leaves the buffer ending in one
            // separator. On Android that separator is the single character \n, which the splice
            // below removes first.
            String lineSeparator = System.getProperty("line.separator");

            while ((lastReadLine = reader.readLine()) != null) {
                stringBuilder.append(lastReadLine);
                stringBuilder.append(lineSeparator);
            }

            // Insert the new pack just before the closing brackets of the existing contents
            if (stringBuilder.length() > 0) {
                // Worked example: a file holding {..."sticker_packs": [{A}]} reads back with a
                // trailing newline. Dropping the newline leaves text that ends in ]}, and
                // inserting at length minus 2 places ",{B}" between {A} and ]}. This only works if
                // the text ends in exactly ]} once the newline is gone.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.insert(stringBuilder.length() - 2, jsonData);
            } else {
                // An empty file takes jsonData unchanged as its whole content.
                stringBuilder.insert(stringBuilder.length(), jsonData);
            }

            reader.close();

            File file = new File(fileUrl);
            // FileWriter truncates the file, so the rebuilt text replaces the old contents
            // entirely.
            try (BufferedWriter mBufferedWriter = new BufferedWriter(new FileWriter(file))) {
                mBufferedWriter.write(stringBuilder.toString());
                mBufferedWriter.close();

                // The reload starts only after the writer has finished, so it reads the file with
                // the new pack already in it.
                fetchStickerPacks = new BaseActivity.StickerPackLoadTask(this);
                fetchStickerPacks.execute();
                // onBack chooses which screen to notify. context must be that screen's activity,
                // or the cast throws and the outer catch swallows the error. Any other value
                // notifies no screen.
                if (onBack.equals("list")) {
                    ((StickerPackListActivity) context).onStickerPackAdded();
                } else if (onBack.equals("detail")) {
                    ((StickerPackDetailsActivity) context).onStickerPackAdded();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON entry for the pack extracted into filePath and adds it to contents.json
     * under storageRoot, creating that file when it is missing. Nothing is written when filePath
     * does not exist, in which case a toast says so, or when the folder holds no .png file.
     */
    public void addStickerPackToContents(Context context, String identifier, String filePath, StickerPack item, String onBack) {
        MediaScannerConnection.OnScanCompletedListener listener;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(AppPrefs.storageRoot);
            sb.append("com.ralnodor.radhekrishnassticker");
            sb.append(File.separator);
            sb.append("ChristmasWhatsAppStickers");
            sb.append(File.separator);
            sb.append("contents.json");

            File file = new File(sb.toString());
            if (!file.exists()) {
                file.createNewFile();
            }
            file.setReadable(true);
            file.setWritable(true);

            File mPath = new File(filePath);
            StringBuilder contentsBuilder = new StringBuilder();
            StringBuilder packEntry = new StringBuilder();

            if (mPath.exists()) {
                File[] files = mPath.listFiles();
                ArrayList<String> stickerFiles = new ArrayList<>();
                String pngFileName = "";
                Integer countPng = null;
                // Each file is handed to the media scanner. A file whose extension is .png, in any
                // letter case, becomes the tray image, and the last such file in listing order
                // wins. Every other file becomes a sticker, named by the text after its last
                // slash.
                for (int i = 0; i < files.length; i++) {
                    listener = new MediaScanListener();
                    MediaScannerConnection.scanFile(this, new String[]{files[i].toString()}, null, listener);
                    if (files[i].getAbsolutePath().substring(files[i].getAbsolutePath().lastIndexOf(".")).equalsIgnoreCase(".png")) {
                        pngFileName = files[i].getAbsolutePath().substring(files[i].getAbsolutePath().lastIndexOf("/") + 1);
                        countPng = 1;
                    } else {
                        stickerFiles.add(files[i].getAbsolutePath());
                    }
                }
                if (countPng != null) {
                    // A stored mainCount of 0 means no pack has been written yet, so the entry
                    // opens with a bare brace. Any other value adds a leading comma so the entry
                    // can follow an earlier one in the array.
                    int mainCount = (AppPrefs.getInt(context, "mainCount") == 0) ? 0 : 1;
                    packEntry.append(mainCount == 0 ? "{" : ",{");
                    // The identifier, name and publisher come from the server, so JSONObject.quote
                    // escapes them. File names are inserted as they are.
                    packEntry.append("\"identifier\": ").append(JSONObject.quote(identifier)).append(",");
                    packEntry.append("\"name\":").append(JSONObject.quote(item.getName())).append(",");
                    packEntry.append("\"publisher\":").append(JSONObject.quote(item.getPublisher())).append(",");
                    packEntry.append("\"tray_image_file\":\"").append(pngFileName).append("\",");
                    // The four contact and policy fields are always written as empty strings.
                    packEntry.append("\"publisher_email\":\"").append("").append("\",");
                    packEntry.append("\"publisher_website\":\"").append("").append("\",");
                    packEntry.append("\"privacy_policy_website\":\"").append("").append("\",");
                    packEntry.append("\"license_agreement_website\":\"").append("").append("\",");
                    packEntry.append("\"stickers\":").append("[");

                    for (int i = 0; i < stickerFiles.size(); i++) {
                        packEntry.append(i == 0 ? "{" : ",{");
                        packEntry.append("\"image_file\":\"");
                        packEntry.append(stickerFiles.get(i).substring(stickerFiles.get(i).lastIndexOf("/") + 1));
                        packEntry.append("\",");
                        // Every sticker receives the same fixed pair of emoji strings.
                        packEntry.append("\"emojis\": [\"\u00e2\u02dc\u2022\",\"\u00f0\u0178\u2122\"]");
                        packEntry.append("}");
                    }
                    packEntry.append("]");
                    packEntry.append("}");

                    // The in-memory stickerCount is incremented and stored as mainCount, which the
                    // next call reads to decide on the leading comma.
                    AppPrefs.putInt(context, "mainCount", ++AppPrefs.stickerCount);
                    // When isFirstTime is true, only the bare entry is passed on, to be spliced
                    // into the existing array. When it is false, a full document is built with
                    // empty store links and a sticker_packs array holding this entry, and the flag
                    // is set to true so that later calls append.
                    if (AppPrefs.getBoolean(context, "isFirstTime")) {
                        contentsBuilder = packEntry;
                    } else {
                        contentsBuilder.append("{");
                        contentsBuilder.append("\"android_play_store_link\": \"");
                        contentsBuilder.append("");
                        contentsBuilder.append("\",\"ios_app_store_link\": \"");
                        contentsBuilder.append("");
                        contentsBuilder.append("\",");
                        contentsBuilder.append("\"sticker_packs\": [");
                        contentsBuilder.append(packEntry.toString());
                        contentsBuilder.append("]}");

                        AppPrefs.putBoolean(context, "isFirstTime", true);
                    }
                    writeContentsAndRefresh(context, file.toString(), contentsBuilder.toString(), filePath, identifier, onBack);
                }
            } else {
                Toast.makeText(context, "file not found", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the pack to
     * storageRoot/com.ralnodor.radhekrishnassticker/ChristmasWhatsAppStickers/<identifier>/<identifier>.zip.
     * The returned flag is read right after execute, so it shows only what the listener had set by
     * then; the real outcome arrives in onDownloaded. Without a connection it shows a toast and
     * returns false.
     */
    public boolean downloadAndAddStickerPack(
            final Activity activity,
            final StickerPack item,
            List<StickerPack> items,
            final String identifier,
            final String onBack) {
        // A one-element array is used because the anonymous listener can capture only effectively
        // final locals but still has to change the flag.
        final boolean[] isDownloaded = {false};

        if (AppPrefs.isConnected(activity)) {
            final File baseFolder = new File(AppPrefs.storageRoot + "com.ralnodor.radhekrishnassticker" +
                    File.separator + "ChristmasWhatsAppStickers");
            final File folder = new File(AppPrefs.storageRoot + "com.ralnodor.radhekrishnassticker" +
                    File.separator + "ChristmasWhatsAppStickers" +
                    File.separator + identifier);
            // Rejects identifiers that resolve outside baseFolder, such as ones containing ..,
            // before any folder is created or any file is written.
            if (!isInsideFolder(baseFolder, folder)) {
                return false;
            }
            if (!folder.exists()) {
                folder.mkdirs();
            }

            ZipDownloadTask zipDownloadTask = new ZipDownloadTask(folder.toString() + File.separator + identifier + ".zip",
                    activity, new ZipDownloadTask.ZipDownloadListener() {
                @Override
                public void onDownloaded(Activity downloadActivity, File pack_zip) {
                    // A null zip means the download failed, so nothing is extracted or registered.
                    if (pack_zip != null) {
                        ZipExtractor mZipExtractor = new ZipExtractor(downloadActivity, pack_zip, "ChristmasWhatsAppStickers", identifier);
                        mZipExtractor.extract();

                        // Deleting the zip before the folder is listed keeps it out of the sticker
                        // entries, provided the delete succeeds.
                        pack_zip.delete();
                        BaseActivity.this.addStickerPackToContents(activity, identifier, folder.toString(), item, onBack);
                        isDownloaded[0] = true;
                    } else {
                        isDownloaded[0] = false;
                    }
                }
            });
            zipDownloadTask.execute(item.getZipUrl());
        } else {
            Toast.makeText(activity, "No Internet", Toast.LENGTH_SHORT).show();
        }
        return isDownloaded[0];
    }

    /**
     * Canonical paths resolve .. segments and links before the comparison. Appending the separator
     * requires a strict descendant: with base /s/ChristmasWhatsAppStickers, the target
     * /s/ChristmasWhatsAppStickers/abc passes, while /s/ChristmasWhatsAppStickersX and the base
     * itself fail. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File baseFolder, File target) {
        try {
            String basePath = baseFolder.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only logs that a scan finished; the path and uri are not used.
     */
    public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.e("TAG","*** Scan Completed ***");
        }
    }

    /**
     * Reloads the sticker packs in the background after contents.json changes. It holds the
     * activity weakly so a closed screen is not kept alive, and when the activity is gone the task
     * reports nothing.
     */
    public class StickerPackLoadTask extends AsyncTask<String, Void, Pair<String, ArrayList<StickerPackData>>> {
        public WeakReference<Activity> contextWeakReference;

        public StickerPackLoadTask(Activity context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Pair<String, ArrayList<StickerPackData>> doInBackground(String... ignored) {
            try {
                Activity context = contextWeakReference.get();
                if (context != null) {
                    stickerPacks = AppPrefs.loadStickerPacks(context);
                    StickerContentProvider contentProvider = new StickerContentProvider(context);
                    contentProvider.refresh();
                    BaseActivity.stickerPacks = StickerPackReader.read(context);
                    if (BaseActivity.stickerPacks.size() > 0) {
                        for (StickerPackData it : BaseActivity.stickerPacks) {
                            StickerPackPreparer.prepare(context, it);
                        }
                        AppPrefs.saveStickerPacks(context, BaseActivity.stickerPacks);
                        // stickerPacks here is the same static field assigned just above, so this
                        // returns the freshly read list.
                        return new Pair<>(null, stickerPacks);
                    } else {
                        return new Pair<>("could not find sticker packs", null);
                    }
                } else {
                    return new Pair<>("could not fetch sticker packs", null);
                }
            } catch (Exception e) {
                Log.e("EntryActivity", "error fetching sticker packs : " + e.getMessage());
                e.printStackTrace();
                return new Pair<>(e.getMessage(), null);
            }
        }

        @Override
        public void onPostExecute(Pair<String, ArrayList<StickerPackData>> pair) {
            Activity activity = contextWeakReference.get();
            if (activity != null) {
                AppPrefs.dismissProgress();
                try {
                    if (pair != null) {
                        if (pair.first != null) {
                            MainActivity.logPackFetchError(pair.first);
                        } else {
                            Toast.makeText(activity, "Stickers ready to add on WhatsApp", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("TAG", e.getMessage());
                    e.printStackTrace();
                    AppPrefs.dismissProgress();
                }
            }
        }
    }
}
