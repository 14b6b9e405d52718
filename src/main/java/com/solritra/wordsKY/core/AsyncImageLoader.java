/*
 * Loads images by URL on a background thread and keeps each decoded image in a soft-reference
 * cache keyed by URL. A cache hit returns the Drawable at once and fires no callback. A miss
 * returns null, and ImageCallback later receives the result on the thread that called
 * loadDrawable, or null if the download failed.
 */
package com.solritra.wordsKY.core;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片，加载完成后在主线程回调
 */
public class AsyncImageLoader {
	/**
	 * Soft references let the garbage collector drop images under memory pressure. An entry whose
	 * referent is gone is treated as a miss and fetched again.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			Drawable drawable = imageCache.get(imageUrl).get();
			if (drawable != null) {
				return drawable;
			}
		}
		// Created on the calling thread, so that thread needs a Looper, normally the main thread.
		// handleMessage then runs the callback there, not on the download thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					// Failed loads are not cached, so the next call for the same URL retries the
					// download.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		return null;
	}

	/**
	 * Opens the URL and decodes the stream into a Drawable. Returns null on an IOException.
	 */
	private static Drawable loadImageFromUrl(String url) {
		try {
			InputStream is = new URL(url).openStream();
			Drawable drawable = Drawable.createFromStream(is, "src");
			is.close();
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
