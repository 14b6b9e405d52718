/*
 * Local storage paths, all built from ROOT on external storage when the class loads. Because the
 * storage directory is read only once, later changes to it do not reach these constants. Most
 * folder paths end with "/", but VOIVE does not, so callers must add the separator themselves.
 */
package com.solritra.wordsKY.util;

import android.os.Environment;

import java.io.File;

/**
 * 存放本地存放文件的路径和名称
 */
public class FilePath {
	// 密码
	public final static String PASSWORD = "PASSWORD_PLACEHOLDER";
	/**
	 * The trailing slash lets the other constants append relative paths directly.
	 */
	public final static String ROOT = Environment.getExternalStorageDirectory().getPath() + "/studyapp/kaoyan/";

	// 数据库
	public final static String DB = ROOT + "data/kaoyan.db";
	// 下载
	public final static String DATA_All = ROOT + "download/DownloadData.zip";
	public final static String APK_DATA = ROOT + "download/studyapp.apk";
	/**
	 * The download folder that DATA_All and APK_DATA sit in.
	 */
	public final static String DOWAN = ROOT + "download/";

	// 数据文件夹
	public final static String DATA = ROOT + "data/";
	// 声音文件夹
	public final static String VOIVE = ROOT + "data/kaoyan/";
	// 缓存图片文件夹
	public final static String CACHE = ROOT + "cache/images/";
	// 缓存声音文件夹
	public final static String CACHE_AUDIO = ROOT + "cache/audio/";

	public final static String HEAD_IMAGE = ROOT + "image/headImage.jpg";
	// 相机图片路径
	public final static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	// 图片文件夹
	public final static String IMAGES = ROOT + "images/";
	public final static String SHARE_IMG = IMAGES + "studyapp.png";

}
