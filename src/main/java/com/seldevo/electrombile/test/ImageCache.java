/*
 * Contract for bitmap caches keyed by a URL string, implemented here by DiskCache.
 */
package com.seldevo.electrombile.test;

import android.graphics.Bitmap;

public interface ImageCache {
	public Bitmap get(String url);

	public void put(String url, Bitmap bmp);
}
