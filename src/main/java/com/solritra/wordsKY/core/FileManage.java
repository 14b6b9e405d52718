/*
 * Static helpers for files on local storage. They delete one file, empty the image and audio cache
 * directories, copy the bundled share image out once, and write a downloaded image into the cache
 * under a name derived from its URL.
 */
package com.solritra.wordsKY.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.net.DownloadFile;
import com.solritra.wordsKY.util.FilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件管理
 */
public class FileManage {

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Returns false both when the file does not exist and when the delete fails.
		return file.exists() && file.delete();
	}

	/**
	 * 删除缓存的图片和声音文件
	 */
	public static void cleanCache() {
		String[] dirs = { FilePath.CACHE, FilePath.CACHE_AUDIO };
		for (int i = 0; i < dirs.length; i++) {
			File[] files = new File(dirs[i]).listFiles();
			// listFiles returns null when the directory is missing or unreadable. Only entries
			// directly inside are deleted, and File.delete leaves a non-empty subdirectory in
			// place.
			if (files != null) {
				for (int j = 0; j < files.length; j++) {
					files[j].delete();
				}
			}
		}
	}

	/**
	 * 把分享图片复制到SD卡
	 */
	public static void shareImgCopy(Activity activity) {
		File file = new File(FilePath.SHARE_IMG);
		// An existing copy is kept as is, so the raw resource is written out only the first time.
		if (file.exists()) {
			return;
		}
		DownloadFile.createDipPath(FilePath.SHARE_IMG);
		try {
			InputStream is = activity.getResources().openRawResource(R.raw.ketangwai);
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at the end of the stream. Only the len bytes actually read are
			// written, so the last partial buffer is copied exactly.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			is.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把下载的图片存入缓存，文件名为图片地址的MD5值
	 */
	public static void saveHeadImg(Drawable drawable, String url) {
		// Only a BitmapDrawable carries a Bitmap that can be compressed; any other drawable is
		// skipped without writing a file.
		if (!(drawable instanceof BitmapDrawable)) {
			return;
		}
		// The same URL always maps to the same file, CACHE plus 32 hex characters plus ".data".
		// The content is PNG, as compressed below, despite the extension.
		String fileName = FilePath.CACHE + DesUtils.MD5(url) + ".data";
		DownloadFile.createDipPath(fileName);
		try {
			OutputStream os = new FileOutputStream(fileName);
			((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
