/*
 * Exposes the packs recorded in contents.json to WhatsApp through content URIs. onCreate loads the
 * packs with StickerPackReader into a static list that all instances share. query answers the
 * metadata and stickers URIs with MatrixCursors built from that list, and openAssetFile streams a
 * tray or sticker image from the pack's folder. Every lookup goes through findPack with the
 * identifier taken from the URI, so a pack missing from the last read gets an empty cursor or
 * FileNotFoundException. Insert, delete and update always throw.
 */
package com.ralnodor.christmassticker.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.ralnodor.christmassticker.model.StickerPackData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import unnamed.StickerPackReader;

/**
 * Serves the recorded packs to WhatsApp: a pack's metadata, its sticker list, and its image files.
 * Every instance serves the packs that the last refresh() read from contents.json.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * WhatsAppUtils sends this value as the authority parameter of WhatsApp's whitelist check, so
     * it identifies this provider there as well.
     */
    public static final String AUTHORITY = "com.ralnodor.radhekrishnassticker.stickercontentprovider";
    public static final int METADATA_CODE = 1;
    public static final int STICKERS_CODE = 2;
    public static final int STICKERS_ASSET_CODE = 3;
    public static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each * matches one path segment. For example, stickers_asset/pack1/tray.png has the
        // segments stickers_asset, pack1 and tray.png, and openAssetFile reads them at indices 1
        // and 2.
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_CODE);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS_CODE);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET_CODE);
    }

    /**
     * Static, so an instance made with the Context constructor can call refresh() and change what
     * the registered provider serves. It is empty until the first successful read.
     */
    public static List<StickerPackData> stickerPacks = new ArrayList<>();

    public Context context;

    /**
     * Used by the system for the provider registered in the manifest.
     */
    public StickerContentProvider() {
    }

    /**
     * onCreate is not called for an instance built this way, so the caller supplies the context
     * that refresh() needs.
     */
    public StickerContentProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        refresh();
        return true;
    }

    /**
     * Re-reads contents.json into what every instance serves.
     */
    public void refresh() {
        // If the read fails, the exception is only logged and the list keeps whatever the last
        // successful read produced.
        try {
            stickerPacks = StickerPackReader.read(context);
        } catch (Exception e) {
            Log.e("StickerContentProvider", "could not read contents.json", e);
        }
    }

    public static StickerPackData findPack(String identifier) {
        for (StickerPackData pack : stickerPacks) {
            // The first pack with a matching identifier wins. A null identifier argument never
            // matches, so the method returns null for it.
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = MATCHER.match(uri);
        // Both cursor URIs end in the pack identifier, so the last segment is used as the lookup
        // key.
        StickerPackData pack = findPack(uri.getLastPathSegment());
        if (code == METADATA_CODE) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                    "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                    "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                    "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                    "animated_sticker_pack"});
            if (pack != null) {
                // The tray file name goes into the icon column as a bare name, and openAssetFile
                // accepts that same name as the tray image. The image data version is always "1",
                // and both flags are always 0.
                cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                        pack.androidPlayStoreLink, pack.iosAppStoreLink, pack.publisherEmail, pack.publisherWebsite,
                        pack.privacyPolicyWebsite, pack.licenseAgreementWebsite, "1", 0, 0});
            }
            return cursor;
        } else if (code == STICKERS_CODE) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            if (pack != null) {
                for (StickerPackData.Sticker sticker : pack.stickers) {
                    // Emojis ["a", "b"] become "a,b", and an empty emoji list becomes "".
                    cursor.addRow(new Object[]{sticker.imageFile, String.join(",", sticker.emojis)});
                }
            }
            return cursor;
        }
        // stickers_asset URIs match the matcher but are not served here, so they throw too, as
        // does any unmatched URI.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /**
     * Opens the tray image or a sticker of a recorded pack, from the pack's folder.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        StickerPackData pack = findPack(segments.get(1));
        String fileName = segments.get(2);
        // Only the tray file name or a file listed among the pack's stickers is served. Any other
        // name in the folder gets FileNotFoundException.
        if (pack == null || !(fileName.equals(pack.trayImageFile) || hasSticker(pack, fileName))) {
            throw new FileNotFoundException("Not in a recorded pack: " + uri);
        }
        // The path is packsFolder()/identifier/fileName. This is the layout ZipExtractor writes
        // when its folderName is ChristmasWhatsAppStickers.
        File file = new File(new File(StickerPackReader.packsFolder(), pack.identifier), fileName);
        // Offset 0 with UNKNOWN_LENGTH exposes the whole file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    public static boolean hasSticker(StickerPackData pack, String fileName) {
        for (StickerPackData.Sticker sticker : pack.stickers) {
            if (sticker.imageFile.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // Unknown URIs get null.
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET_CODE:
                // The match is case-sensitive, so a.PNG or a.webp both report image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
