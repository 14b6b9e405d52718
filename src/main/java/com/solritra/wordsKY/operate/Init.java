/*
 * Prepares local data on the app's first launch. If APPData reports no earlier initialization and
 * the database file already exists, only APPData.init runs. Otherwise it reads the network status
 * and asks the server for the size of the data archive. A positive size shows a dialog offering
 * the download, and any other result shows a toast that the server could not be reached.
 */
package com.solritra.wordsKY.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.core.Judge;
import com.solritra.wordsKY.data.APPData;
import com.solritra.wordsKY.net.DownloadFile;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.UrlPath;

import java.io.File;

public class Init {
	/**
	 * 初始化
	 */
	public static void initApp(Activity activity) {
		// When APPData already reports the app as initialized, nothing here runs.
		if (!APPData.isInit(activity)) {// 首次启动
			if (isExistDBFile()) {// 判断是否存在数据库文件
				APPData.init(activity);
			} else {
				Judge judge = new Judge(activity);
				String networkStr = judge.NetWorkStatus();// 获取网络状况字符串
				// A size of zero or less is treated as a failed server query, not as an empty
				// archive.
				double downloadSize = DownloadFile.getDownLoadFileInfo(UrlPath.DATA);// 获取下载文件大小
				if (downloadSize > 0) {
					// 提示下载内容
					new AlertDialog.Builder(activity).setTitle("需要初始化数据！")
							.setIcon(R.drawable.ic_launcher)
							.setMessage("第一次运行需要下载" + downloadSize + "的基本库，建议使用WIFI下载，您当前" + networkStr)
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).setPositiveButton("下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
				} else {
					Toast.makeText(activity, "连接服务器失败！", Toast.LENGTH_LONG)
							.show();
					Log.e("Tag", "得到下载文件大小 失败");
				}
			}
		}
	}

	/**
	 * 判断是否存在数据库文件
	 */
	public static boolean isExistDBFile() {
		// Only the file's existence is checked, so an empty or damaged database file still counts
		// as present.
		File f = new File(FilePath.DB);
		return f.exists();

	}
}
