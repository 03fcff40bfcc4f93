/*
 * Asks each installed WhatsApp app, consumer and business, whether it has one of this app's packs,
 * by querying that app's whitelist-check content provider. isPackageInstalled counts only an app
 * that is installed and enabled. isWhitelisted builds the query URI from the package name, this
 * provider's authority and the pack identifier, then reads an integer result column.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.ralnodor.christmassticker.utils.StickerContentProvider;

/**
 * Asks the installed WhatsApp apps about this app's sticker packs.
 */
public class WhatsAppUtils {

    public static final String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // An installed but disabled app counts as not installed, so it is not asked.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when every installed WhatsApp has the pack; false when none is installed.
     */
    public static boolean isStickerPackAdded(Context context, String identifier) {
        boolean anyInstalled = false;
        for (String packageName : new String[]{CONSUMER_WHATSAPP_PACKAGE_NAME, SMB_WHATSAPP_PACKAGE_NAME}) {
            if (isPackageInstalled(packageName, context.getPackageManager())) {
                anyInstalled = true;
                // One installed app without the pack decides the answer. If the consumer app has
                // the pack but an installed business app does not, the result is false.
                if (!isWhitelisted(context, packageName, identifier)) {
                    return false;
                }
            }
        }
        return anyInstalled;
    }

    public static boolean isWhitelisted(Context context, String packageName, String identifier) {
        Uri uri = new Uri.Builder().scheme("content").authority(packageName + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null or empty cursor gives false. A cursor without a result column throws
            // IllegalArgumentException from getColumnIndexOrThrow.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
