package com.ralnodor.christmassticker.activity;

/**
 * Pack details screen, of which only the callback that BaseActivity makes is present. Nothing
 * starts it.
 */
public class StickerPackDetailsActivity extends BaseActivity {

    /**
     * Called by BaseActivity once a pack downloaded from this screen is recorded in contents.json.
     */
    public void onStickerPackAdded() {
    }
}
