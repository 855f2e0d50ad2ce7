package com.lin.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.lin.util.LoadImage;

import java.io.File;
import java.io.FileOutputStream;

/* 图片文件缓存: one file per image url under yuejia/ImageCache on the storage card */
public class ImageFileCache {
	private static final String CACHE_DIR = "yuejia/ImageCache";

	/** The cached picture of url, read at most about screen width, or null when none is cached. */
	public Bitmap getImage(String url, Context context) {
		File file = getFile(url);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = LoadImage.readBitmap(file, context.getResources().getDisplayMetrics().widthPixels);
		if (bitmap == null) {
			file.delete();
		}
		return bitmap;
	}

	/** Keeps a downloaded picture; a failed download (null) keeps nothing. */
	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null) {
			return;
		}
		File file = getFile(url);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			Log.d("ImageFileCache", "save " + url + ": " + e);
			file.delete();
		}
	}

	private File getFile(String url) {
		String name = url.replaceFirst("^[a-zA-Z]+://", "").replaceAll("[^A-Za-z0-9._-]", "_")
				+ "_" + Integer.toHexString(url.hashCode());
		return new File(new File(Environment.getExternalStorageDirectory(), CACHE_DIR), name);
	}
}
