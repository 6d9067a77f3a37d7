/*
 * Implements ImageCache by writing each bitmap as a PNG file named by its key under cacheDir and
 * decoding that file back on lookup.
 */
package com.seldevo.electrombile.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCache implements ImageCache {
	static String cacheDir = "sdcard/cache/";

	@Override
	public Bitmap get(String url) {
		// BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded, so a
		// miss reads as null.
		return BitmapFactory.decodeFile(cacheDir + url);
	}

	@Override
	public void put(String url, Bitmap bmp) {
		FileOutputStream fos = null;
		try {
			// The key is used verbatim as the file name, so a key with slashes points into a
			// subdirectory; if that directory is missing, the open fails and nothing is written.
			fos = new FileOutputStream(cacheDir + url);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
