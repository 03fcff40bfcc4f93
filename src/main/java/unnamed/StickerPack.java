/*
 * One entry of the server's pack list, as public fields with setters and getters, plus two state
 * flags. StickerPackAdapter reads name, publisher, albumId and both flags to build a row and
 * choose its button. trayImageUrl and zipUrl are remote addresses, while trayImageFile is a file
 * name within the pack's folder.
 */
package unnamed;

import java.io.Serializable;

/**
 * A pack as the server's pack list describes it. The identifier names the pack's folder, its
 * contents.json entry and what WhatsApp is asked for.
 */
public class StickerPack implements Serializable {

    public String identifier;
    public String name;
    /**
     * There is no setter, so this is set by direct field access. It starts false, which the
     * adapter shows as the download button.
     */
    public boolean downloaded;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String trayImageUrl;
    public String zipUrl;
    public String albumId;
    /**
     * This only mirrors the last setAddedToWhatsApp call. WhatsAppUtils.isStickerPackAdded asks
     * WhatsApp directly.
     */
    public boolean addedToWhatsApp;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same field as getName.
     */
    public String getPackName() {
        return name;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public void setPublisherEmail(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    public void setPublisherWebsite(String publisherWebsite) {
        this.publisherWebsite = publisherWebsite;
    }

    public void setPrivacyPolicyWebsite(String privacyPolicyWebsite) {
        this.privacyPolicyWebsite = privacyPolicyWebsite;
    }

    public void setLicenseAgreementWebsite(String licenseAgreementWebsite) {
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public void setTrayImageUrl(String trayImageUrl) {
        this.trayImageUrl = trayImageUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    /**
     * Returns the identifier itself, so the download key and the pack identifier can never differ.
     */
    public String getDownloadKey() {
        return identifier;
    }

    public void setAddedToWhatsApp(boolean addedToWhatsApp) {
        this.addedToWhatsApp = addedToWhatsApp;
    }

    public boolean isAddedToWhatsApp() {
        return addedToWhatsApp;
    }
}
