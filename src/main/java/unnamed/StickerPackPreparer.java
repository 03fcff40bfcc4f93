/*
 * Verifies that a pack's tray image and every sticker file named in its StickerPackData exist as
 * regular files in packsFolder()/identifier. It throws FileNotFoundException at the first missing
 * file and checks presence only, not content.
 */
package unnamed;

import android.content.Context;

import com.ralnodor.christmassticker.model.StickerPackData;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Checks that a recorded pack's files are in its folder before the pack is served.
 */
public class StickerPackPreparer {

    public static void prepare(Context context, StickerPackData pack) throws FileNotFoundException {
        File folder = new File(StickerPackReader.packsFolder(), pack.identifier);
        requireFile(folder, pack.trayImageFile);
        for (StickerPackData.Sticker sticker : pack.stickers) {
            requireFile(folder, sticker.imageFile);
        }
    }

    public static void requireFile(File folder, String name) throws FileNotFoundException {
        // A directory with the expected name also fails, because isFile is false for it.
        if (!new File(folder, name).isFile()) {
            throw new FileNotFoundException(name + " is missing from pack " + folder.getName());
        }
    }
}
