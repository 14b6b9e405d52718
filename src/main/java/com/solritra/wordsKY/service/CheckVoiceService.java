/*
 * Downloads pronunciation files in the background, unit by unit. Each onStart starts a new thread,
 * which proceeds only if the database file exists. Network type 1 (WIFI) walks forward through
 * units until one has no words. Type 2 (mobile) stops five units past the learner's furthest unit.
 * Each word is fetched as word + ".mp3" and saved as MD5(word) + ".data" under FilePath.VOIVE.
 * APPData keeps the last unit handled so the next run resumes there.
 */
package com.solritra.wordsKY.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.core.Judge;
import com.solritra.wordsKY.data.APPData;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.db.LocalDB;
import com.solritra.wordsKY.net.DownloadFile;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.UrlPath;

import java.io.File;
import java.util.List;

/**
 * 检查发音文件更新
 */
public class CheckVoiceService extends Service {
	private static final String tag = "Service-->";

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The download runs on its own thread so that network and disk work stay off the main
		// thread that calls onStart.
		new Thread() {
			@Override
			public void run() {
				checkVoiceUpdate();
			}
		}.start();
	}

	/**
	 * 检查发音状态并更新
	 */
	private void checkVoiceUpdate() {
		File f = new File(FilePath.DB);
		if (f.exists()) {
			int netWorkInfo = Judge.getNetWorkInfo(this);
			switch (netWorkInfo) {
			case 0:// 无网络
				Log.i("tag", tag + "没有可用网络");
				break;
			case 1:// WIFI状态
				wifiDownload();
				break;
			case 2:// mobile（非wifi）状态
				noWIFIDownload();
				break;

			default:
				break;
			}
		} else {
			Log.i("tag", tag + "数据库文件不存在");
		}
	}

	/**
	 * 获取需要下载的单元，并下载文件
	 */
	private void wifiDownload() {
		// The stored value is the last unit finished, so the loop starts at the unit after it.
		int unit = APPData.getVoiceDownUnit(this);

		if (!APPData.getInitVoiceDone(this)) {
			while (true) {
				unit++;
				List<String> voiceList = LocalDB.getUnitWordList(this, unit);
				// The first unit with no words ends the loop and is not recorded.
				if (voiceList != null && voiceList.size() > 0) {
					for (int i = 0; i < voiceList.size(); i++) {
						File f = new File(FilePath.VOIVE + "/"
								+ DesUtils.MD5(voiceList.get(i)) + ".data");
						// Words whose file already exists are skipped, so a restarted walk fetches
						// only missing files.
						if (!f.exists()) {
							boolean b = DownloadFile.downLoad(
									UrlPath.ON_LINE_VOICE + voiceList.get(i)
											+ ".mp3", FilePath.VOIVE + "/"
											+ DesUtils.MD5(voiceList.get(i))
											+ ".data");
							if (!b) {
								System.out.println(voiceList.get(i) + "下载失败");
							}
						}
					}
					// The unit is recorded even if some of its words failed to download, so those
					// words are not retried by this loop.
					APPData.updateVoiceDownUnit(this, unit);
				} else {
					break;
				}
			}
		}
	}

	/**
	 * 获取需要下载的单元，并下载文件
	 */
	private void noWIFIDownload() {
		int maxProgress = DBWord.getMaxUnitProgress(this);
		int voiceProgress = APPData.getVoiceDownUnit(this);
		// Example: max progress 3 and stored unit 4 loop i from 4 to 7, fetching units 5 through
		// 8. A stored unit of 8 passes this test, but the loop then runs no times.
		if (voiceProgress <= maxProgress + 5) {
			for (int i = voiceProgress; i < maxProgress + 5; i++) {
				voiceProgress++;
				List<String> voiceList = LocalDB.getUnitWordList(this,
						voiceProgress);
				if (voiceList != null && voiceList.size() > 0) {
					// Unlike the WIFI path, existing files are downloaded again.
					for (int j = 0; j < voiceList.size(); j++) {
						boolean b = DownloadFile.downLoad(UrlPath.ON_LINE_VOICE
								+ voiceList.get(j) + ".mp3", FilePath.VOIVE
								+ "/" + DesUtils.MD5(voiceList.get(j))
								+ ".data");
						if (!b) {
							System.out.println(voiceList.get(j) + "下载失败");
						}
					}
					// Units with no words still advance voiceProgress but are not saved.
					APPData.updateVoiceDownUnit(this, voiceProgress);
				}
			}
		}
	}
}
