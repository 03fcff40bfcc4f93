/*
 * Unpacks a zip into storageRoot/com.ralnodor.radhekrishnassticker/folderName/identifier, creating
 * the folder first and overwriting any existing files. With folderName ChristmasWhatsAppStickers
 * this is the pack folder that StickerPackReader.packsFolder() and StickerContentProvider read
 * from.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a pack's zip into storageRoot/com.ralnodor.radhekrishnassticker/folderName/identifier/.
 * A pack is flat, so each entry is written under its own file name.
 */
public class ZipExtractor {

    public final File zipFile;
    public final File target;

    public ZipExtractor(Context context, File zipFile, String folderName, String identifier) {
        this.zipFile = zipFile;
        this.target = new File(AppPrefs.storageRoot + "com.ralnodor.radhekrishnassticker" + File.separator + folderName, identifier);
    }

    public boolean extract() {
        target.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    // Only the last name component is kept, so a/b/s1.webp lands as s1.webp. If
                    // two entries share a file name, the later one wins.
                    Files.copy(in, new File(target, new File(entry.getName()).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Files written before the failure stay in the target folder.
            return false;
        }
    }
}
