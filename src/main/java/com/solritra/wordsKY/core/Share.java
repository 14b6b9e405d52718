/*
 * Opens the system share chooser, either with one of three promotional texts picked at random plus
 * an image, or with caller-supplied plain text.
 */
package com.solritra.wordsKY.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solritra.wordsKY.util.FilePath;

import java.io.File;
import java.util.Random;

public class Share {
	public static void shareKetangwaiApp(Activity activity) {

		String shareMsg []= {
				"在APP市场里找到一款清爽的移动学习软件#课堂外词场#，好用效率高，分享一下！传送门：http://share.example/app ",
				"我正在手机上玩#课堂外词场#,和学妹一起趣味背单词, 来一起玩吧! 下载地址:http://share.example/app ",
				"我跟你们讲：#课堂外词场#，背单词超爽！现在每天单词量都稳步上升！推荐下载：http://share.example/app "
				};
		Random random = new Random();
		// nextInt(length) yields 0 to 2 here, always a valid index into shareMsg.
		int shareMsgTag = random.nextInt(shareMsg.length);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpg");
			// Called before the file URI for FilePath.SHARE_IMG is built and attached to the
			// intent.
			FileManage.shareImgCopy(activity);
			File file = new File(FilePath.SHARE_IMG);
			Uri uri = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
			intent.putExtra(Intent.EXTRA_TEXT, shareMsg[shareMsgTag]);
			activity.startActivity(Intent.createChooser(intent, "分享"));

	}

	/**
	 * 文本分享
	 * 
	 * @param activity
	 * @param content
	 */
	public static void textShare(Activity activity, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
