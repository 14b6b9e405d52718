/*
 * Fetches files over HTTP onto local storage and reports on remote files. downLoad and cacheImage
 * stream a URL into a temporary file, creating missing folders through createDipPath, then rename
 * it to the target once the copy ends. Both return false on URL or I/O errors. getHttpBitmap
 * builds a cache path for an image, calls downLoad when that file is absent, and decodes the file.
 * getDownLoadFileInfo reads a remote size and getShowFileSize formats it, while fileIsExist probes
 * whether a URL can be opened.
 */
package com.solritra.wordsKY.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.UrlPath;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

/**
 * 文件下载处理
 */
public class DownloadFile {
	/**
	 * 下载文件
	 * 
	 * @param urlPath
	 * @param fileName
	 */
	public static boolean downLoad(String urlPath, String fileName) {
		// Stays true unless a MalformedURLException or IOException is caught below.
		boolean isSuccess = true;
		BufferedInputStream bis;
		FileOutputStream osm;

		// The temporary name is the target up to its first dot plus .tmp, so /sdcard/app/words.db
		// becomes /sdcard/app/words.tmp. A dot in a folder name cuts there instead, and a name
		// with no dot makes substring throw an uncaught StringIndexOutOfBoundsException.
		int index = fileName.indexOf(".");
		String fileTemp = fileName.substring(0, index) + ".tmp";
		try {
			URL url = new URL(urlPath);
			HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.connect();
			bis = new BufferedInputStream(httpUrl.getInputStream());
			// Creates the folders and an empty temp file first, so FileOutputStream can open the
			// path even when the target folder does not exist yet.
			createDipPath(fileTemp);
			osm = new FileOutputStream(fileTemp);

			byte[] buffer = new byte[1024];
			int len;
			while ((len = bis.read(buffer)) != -1) {
				osm.write(buffer, 0, len);
			}
			osm.flush();
			bis.close();
			osm.close();
			httpUrl.disconnect();
			File f = new File(fileTemp);
			// Bytes are written only to the temp file, so the target name is given to the data
			// only after the whole body is copied.
			f.renameTo(new File(fileName));

		} catch (MalformedURLException e) {
			e.printStackTrace();
			isSuccess = false;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * 获得下载文件的信息
	 * 
	 * @param urlPath
	 * @return 下载文件的字节
	 */
	public static double getDownLoadFileInfo(String urlPath) {
		// Returns the Content-Length as a double without reading the body. It is -1 when the
		// server sends no length, and 0 when the URL is malformed or the connection fails.
		double fileSize = 0;
		try {
			URL url = new URL(urlPath);
			HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
			fileSize = httpUrl.getContentLength();
			httpUrl.disconnect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	/**
	 * 在指定位置创建文件夹，和目录下的文件
	 * 
	 * @param path
	 */
	public static void createDipPath(String path) {
		// The folder is everything before the last slash, so /sdcard/app/words.tmp gives
		// /sdcard/app, and a path with no slash makes substring throw. An existing file is left
		// untouched, and a failed createNewFile is only printed.
		File file = new File(path);
		File dip = new File(path.substring(0, path.lastIndexOf("/")));
		if (!file.exists()) {
			dip.mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap getHttpBitmap(String url) {
		// The cache name is DesUtils.MD5 of the relative url plus .data under FilePath.CACHE,
		// while the download address prefixes UrlPath.url.
		String localImageName = DesUtils.MD5(url)+".data";

		// 如果本地文件存在返回本地文件
		File file = new File(FilePath.CACHE + localImageName);
		if (!file.exists()) {
			// 本地图不存在则下载下载网络图
			downLoad(UrlPath.url + url, FilePath.CACHE + localImageName);
		}
		// 返回流里面数据
		FileInputStream fs;
		Bitmap bitmap = null;
		try {
			// Checked again because the download may have failed; decodeStream also yields null
			// for data it cannot decode, so callers must handle a null Bitmap.
			if (file.exists()) {
				fs = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fs);
				fs.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static boolean cacheImage(String urlPath, String fileName) {
		// Streams and renames like downLoad, but appends .temp to the full target name, so names
		// without a dot work: cover.png is first written as cover.png.temp.
		boolean isSuccess = true;
		BufferedInputStream bis;
		FileOutputStream osm;
		String fileTemp = fileName + ".temp";
		try {
			URL url = new URL(urlPath);
			HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.connect();
			bis = new BufferedInputStream(httpUrl.getInputStream());
			createDipPath(fileTemp);
			osm = new FileOutputStream(fileTemp);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = bis.read(buffer)) != -1) {
				osm.write(buffer, 0, len);
			}
			osm.flush();
			bis.close();
			osm.close();
			httpUrl.disconnect();
			File f = new File(fileTemp);
			f.renameTo(new File(fileName));

		} catch (MalformedURLException e) {
			e.printStackTrace();
			isSuccess = false;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * 一个函数实现byte的自动转换单位
	 * 
	 * @param size
	 *            double
	 * @return String
	 */
	public static String getShowFileSize(double size) {
		// Uses 1024-based steps with at most two decimals and no trailing zeros: 1536 gives 1.5KB,
		// 2621440 gives 2.5M and 5368709120 gives 5G. Zero, negative sizes and the -1 from
		// getDownLoadFileInfo give "0".
		String result = null;
		if (size > 0) {
			if (size < 1.0 * 1024 * 1024) {// 小于1M

				double db = size / 1024;
				// DecimalFormat follows the default locale, so the decimal separator may be a
				// comma.
				DecimalFormat df = new DecimalFormat("#.##");
				result = df.format(db);
				result = result + "KB";
			}
			if (1.0 * 1024 * 1024 <= size && size < 1.0 * 1024 * 1024 * 1024) {
				double db = size / 1024 / 1024;
				DecimalFormat df = new DecimalFormat("#.##");
				result = df.format(db);
				result = result + "M";
			}
			if (1.0 * 1024 * 1024 * 1024 <= size) {
				double db = size / 1024 / 1024 / 1024;
				DecimalFormat df = new DecimalFormat("#.##");
				result = df.format(db);
				result = result + "G";
			}

		} else {
			result = "0";
		}
		return result;
	}

	public static boolean fileIsExist(String url_str) {
		// True when a connection and input stream open; the stream is closed unread. For HTTP an
		// error status such as 404 makes getInputStream throw, which lands in the IOException
		// branch and gives false.
		boolean isExist = true;
		try {
			URL url = new URL(url_str);
			URLConnection urlCon = url.openConnection();
			InputStream inStream = urlCon.getInputStream();
			if (inStream == null) {
				isExist = false;
			} else {
				inStream.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			isExist = false;
		} catch (IOException e) {
			e.printStackTrace();
			isExist = false;
		}
		return isExist;
	}
}
