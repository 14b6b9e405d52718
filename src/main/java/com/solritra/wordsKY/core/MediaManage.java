/*
 * Plays the pronunciation of a word, fetching the audio once and keeping it on disk. The file name
 * is the MD5 of the word plus .data. When that file is absent, it is downloaded from
 * UrlPath.ON_LINE_VOICE with the word and .mp3 appended, and playback starts only if the download
 * reports success. Each call builds its own MediaPlayer, which RELEASE frees after playback and
 * each failure path frees at once. playerVoice stores files under FilePath.VOIVE and
 * playerCacheVoice under FilePath.CACHE_AUDIO.
 */
package com.solritra.wordsKY.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.solritra.wordsKY.net.DownloadFile;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.UrlPath;

import java.io.File;
import java.io.IOException;

public class MediaManage {
	// Frees each player once its sound has played.
	private static final MediaPlayer.OnCompletionListener RELEASE = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	/**
	 * 播放音频文件
	 * 
	 * @param context
	 * @param mediaPlayer
	 * @param voiceName
	 */
	public static void playerVoice(Context context, MediaPlayer mediaPlayer,
			String voiceName) {
		// A new player per call lets repeated taps play side by side instead of interrupting one
		// another.
		MediaPlayer mediaPlayer2 = new MediaPlayer();
		mediaPlayer2.setOnCompletionListener(RELEASE);
		String loaclFileName = FilePath.VOIVE + DesUtils.MD5(voiceName)
				+ ".data";
		File localFile = new File(loaclFileName);

		if (localFile.exists()) {
			try {
				mediaPlayer2.setDataSource(loaclFileName);
				mediaPlayer2.prepare();
				mediaPlayer2.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// Released here because the completion listener never fires for a player that did
				// not start.
				mediaPlayer2.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer2.release();
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer2.release();
			}
		} else {
			boolean isSuccess = DownloadFile.downLoad(UrlPath.ON_LINE_VOICE
					+ voiceName + ".mp3", loaclFileName);
			if (isSuccess) {
				try {
					mediaPlayer2.setDataSource(loaclFileName);
					mediaPlayer2.prepare();
					mediaPlayer2.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					mediaPlayer2.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					mediaPlayer2.release();
				} catch (IOException e) {
					e.printStackTrace();
					mediaPlayer2.release();
				}
			} else {
				// A failed download leaves nothing to play, so the player is freed and the user is
				// told the audio file was not found.
				mediaPlayer2.release();
				Toast.makeText(context, "未找到音频文件", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public static void playerCacheVoice(Context context, String voiceName) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(RELEASE);
		// One try covers both the stored and the downloaded path, so any failure frees the player
		// the same way.
		try {
			String fileName = DesUtils.MD5(voiceName) + ".data";
			File file = new File(FilePath.CACHE_AUDIO + fileName);
			if (file.exists()) {
				mediaPlayer.setDataSource(FilePath.CACHE_AUDIO + fileName);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} else {
				boolean isSuccess = DownloadFile.downLoad(
						UrlPath.ON_LINE_VOICE + voiceName + ".mp3",
						FilePath.CACHE_AUDIO + fileName);
				if (isSuccess) {
					mediaPlayer.setDataSource(FilePath.CACHE_AUDIO + fileName);
					mediaPlayer.prepare();
					mediaPlayer.start();
				} else {
					mediaPlayer.release();
					Toast.makeText(context, "未找到音频文件", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mediaPlayer.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaPlayer.release();
		} catch (IOException e) {
			e.printStackTrace();
			mediaPlayer.release();
		}

	}
}
