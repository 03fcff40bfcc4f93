/*
 * Parses contents.json from packsFolder() into StickerPackData with org.json, and names that
 * folder for the provider and the preparer. StickerContentProvider.refresh calls read and serves
 * what it returns. Required keys are read with getString or getJSONArray. A single pack missing
 * identifier, name, publisher, tray_image_file or stickers, or a sticker missing image_file or
 * emojis, therefore makes the whole read throw JSONException instead of skipping that pack.
 */
package unnamed;

import android.content.Context;

import com.ralnodor.christmassticker.model.StickerPackData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Reads the packs recorded in contents.json in the storage folder.
 */
public class StickerPackReader {

    /**
     * The folder that holds contents.json and one folder per pack.
     */
    public static File packsFolder() {
        return new File(AppPrefs.storageRoot + "com.ralnodor.radhekrishnassticker" + File.separator + "ChristmasWhatsAppStickers");
    }

    /**
     * The recorded packs, or an empty list when there is no contents.json yet.
     */
    public static ArrayList<StickerPackData> read(Context context) throws IOException, JSONException {
        ArrayList<StickerPackData> packs = new ArrayList<>();
        File contents = new File(packsFolder(), "contents.json");
        // An empty file is treated like a missing one, giving an empty list rather than a parse
        // error.
        if (!contents.exists() || contents.length() == 0) {
            return packs;
        }
        // Reads the whole file into memory and decodes it as UTF-8 before parsing.
        JSONObject root = new JSONObject(new String(Files.readAllBytes(contents.toPath()), StandardCharsets.UTF_8));
        JSONArray packArray = root.getJSONArray("sticker_packs");
        for (int i = 0; i < packArray.length(); i++) {
            JSONObject item = packArray.getJSONObject(i);
            StickerPackData pack = new StickerPackData();
            pack.identifier = item.getString("identifier");
            pack.name = item.getString("name");
            pack.publisher = item.getString("publisher");
            pack.trayImageFile = item.getString("tray_image_file");
            // optString returns "" for an absent key, so these optional fields, and the metadata
            // columns built from them, are "" rather than null.
            pack.publisherEmail = item.optString("publisher_email");
            pack.publisherWebsite = item.optString("publisher_website");
            pack.privacyPolicyWebsite = item.optString("privacy_policy_website");
            pack.licenseAgreementWebsite = item.optString("license_agreement_website");
            // Both store links come from the root object, not the pack entry, so every pack gets
            // the same pair.
            pack.androidPlayStoreLink = root.optString("android_play_store_link");
            pack.iosAppStoreLink = root.optString("ios_app_store_link");
            pack.stickers = new ArrayList<>();
            JSONArray stickerArray = item.getJSONArray("stickers");
            for (int j = 0; j < stickerArray.length(); j++) {
                JSONObject sticker = stickerArray.getJSONObject(j);
                JSONArray emojiArray = sticker.getJSONArray("emojis");
                ArrayList<String> emojis = new ArrayList<>();
                for (int k = 0; k < emojiArray.length(); k++) {
                    emojis.add(emojiArray.getString(k));
                }
                pack.stickers.add(new StickerPackData.Sticker(sticker.getString("image_file"), emojis));
            }
            packs.add(pack);
        }
        return packs;
    }
}
