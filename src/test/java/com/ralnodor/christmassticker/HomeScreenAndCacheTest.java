/*
 * Checks two things under Robolectric. First, HomeScreen is declared, so the package manager
 * resolves an intent to it, and it survives a full create, start and resume setup. Second, zak
 * holds ten drawables and drops the least recently read one when an eleventh is put.
 */
package com.ralnodor.christmassticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.internal.base.zak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenAndCacheTest {

    @Test
    public void homeScreenIsRegisteredAndOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class);
        // resolveActivity gives null when no declared activity matches the intent.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        assertNotNull(Robolectric.buildActivity(HomeScreen.class, intent).setup().get());
    }

    @Test
    public void cacheKeepsTheTenMostRecentlyUsedDrawables() {
        zak cache = new zak();
        for (int i = 0; i < 10; i++) {
            cache.put(i, new ColorDrawable(i));
        }
        // Reading key 0 makes it the most recently used entry, so the eleventh put evicts key 1
        // instead, leaving exactly ten.
        Drawable first = cache.get(0);
        cache.put(10, new ColorDrawable(10));

        assertEquals(10, cache.size());
        assertEquals(first, cache.get(0));
        assertNull(cache.get(1));
    }
}
