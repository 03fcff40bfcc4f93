package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

/**
 * Cache for images. See internal LruCache for details of operation.
 */
public final class zak extends LruCache<Object, Drawable> {
    public zak() {
        // The cache is created with a maximum size of 10.
        super(10);
    }
}
