/*
 * Static helpers around one SharedPreferences file, the external storage root, and a single
 * tracked ProgressDialog. StickerPackReader and ZipExtractor build their paths from storageRoot.
 * showProgress replaces any earlier dialog, so at most one is tracked at a time. The pack list is
 * stored as a Java-serialised ArrayList of StickerPackData, Base64-encoded under one key.
 * saveStickerPacks writes that format and loadStickerPacks reads it back.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import com.ralnodor.christmassticker.model.StickerPackData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings, the storage root, the one progress dialog and the saved pack list.
 */
public class AppPrefs {

    /**
     * The external storage directory, ending in a separator.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory() + File.separator;
    public static int stickerCount;
    public static ProgressDialog progressDialog;

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * A key never written reads as 0; the boolean getter likewise gives false.
     */
    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void showProgress(Context context, String message) {
        // Dismissing first keeps an earlier dialog from staying on screen with no reference left
        // to close it.
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so only dismissProgress removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so calling this twice does no
        // harm.
        progressDialog = null;
    }

    /**
     * The packs last saved, or an empty list when none were.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<StickerPackData> loadStickerPacks(Context context) {
        String saved = preferences(context).getString("sticker_packs", null);
        if (saved != null) {
            // If the data cannot be read or deserialised, for example after StickerPackData
            // changes shape, the exception is printed and the method falls through to an empty
            // list.
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)))) {
                return (ArrayList<StickerPackData>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public static void saveStickerPacks(Context context, List<StickerPackData> stickerPacks) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The list is copied into an ArrayList so that loadStickerPacks can always cast the
            // result back to ArrayList, whatever List type the caller passed.
            out.writeObject(new ArrayList<>(stickerPacks));
        } catch (IOException e) {
            e.printStackTrace();
            // On a serialisation failure the previously saved value is left unchanged.
            return;
        }
        preferences(context).edit().putString("sticker_packs", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
    }
}
