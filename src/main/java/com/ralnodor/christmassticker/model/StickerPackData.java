/*
 * Plain public fields for one recorded pack, with its stickers nested. StickerPackReader fills it,
 * StickerContentProvider serves it, and AppPrefs stores lists of it through Java serialisation.
 */
package com.ralnodor.christmassticker.model;

import java.io.Serializable;
import java.util.List;

/**
 * A pack as contents.json holds it.
 */
public class StickerPackData implements Serializable {

    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String androidPlayStoreLink;
    public String iosAppStoreLink;
    public List<Sticker> stickers;

    public static class Sticker implements Serializable {
        public String imageFile;
        /**
         * The provider's stickers query joins these with commas into one sticker_emoji value.
         */
        public List<String> emojis;

        public Sticker(String imageFile, List<String> emojis) {
            this.imageFile = imageFile;
            this.emojis = emojis;
        }
    }
}
