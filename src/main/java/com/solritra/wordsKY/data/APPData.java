/*
 * Persists app settings in SharedPreferences through static write and read pairs: login details, a
 * first-run flag, the chosen background, voice download and unzip status, the voice download unit
 * and a voice-init flag. Most entries go to the private file named by PREFERENCES_NAME, while the
 * background goes to a separate file named "bg". Each writer calls commit, so the value is on disk
 * when it returns. Each reader falls back to null, 0 or false when its key was never written. The
 * class also reads the installed app's version code.
 */
package com.solritra.wordsKY.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.dao.User;
import com.solritra.wordsKY.view.AppTheme;

public class APPData {

	/**
	 * Every method except the two background ones uses this file name. Changing it leaves values
	 * that were already saved under the old name unreachable.
	 */
	private static String PREFERENCES_NAME = "App";
	public static int phoneWith;
	
	//保存用户信息
		public static void updateUserInfo(Activity activity,String email,String password,String saveEmail,String savePassword)
		{
			SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			// All four values go through one editor and are committed together, so they are stored
			// as a single update.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("email", email);
			editor.putString("password", password);
			editor.putString("saveEmail", saveEmail);
			editor.putString("savePassword", savePassword);
			editor.commit();
			
		}
		
		//用户信息读取
		public static User getUserInfo(Activity activity)
		{
			User user = new User();
			SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			// Keys that were never saved come back as null, so before the first save the returned
			// User has all four fields null.
			user.setEmail(preferences.getString("email", null));
			user.setPassword(preferences.getString("password", null));
			user.setSaveEmail(preferences.getString("saveEmail", null));
			user.setSavePassword(preferences.getString("savePassword", null));
			return user;
		}
		
		//初始化
		public static void init(Activity activity)
		{
			SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Stored as the text "true" rather than as a boolean, and isInit compares against that
			// same text.
			editor.putString("init", "true");
			editor.commit();
		}
		
		public static boolean isInit(Activity activity)
		{
			SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			String isInit_str = preferences.getString("init", null);
			boolean result = false;
			// The literal comes first, so a missing key, which reads as null, gives false instead
			// of throwing.
			if("true".equals(isInit_str))
			{
				result =  true;
			}
			else
			{
				result =  false;
			}
			return result;
		
		}
		//保存背景
		public static void saveBackground(Activity activity,int location)
		{SharedPreferences preferences = activity.getSharedPreferences("bg",
				Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = preferences.edit();
		 // location indexes AppTheme.array directly, and the stored value is that array's string,
		 // not the index. An index outside the array throws before anything is written.
		 editor.putString("background", AppTheme.array[location]);
		 editor.commit();
		}
		//读取背景
		public static String getBG(Activity activity)
		{
			SharedPreferences preferences = activity.getSharedPreferences("bg",
					Context.MODE_PRIVATE);
			// Read from the "bg" file, not from PREFERENCES_NAME, and null until saveBackground
			// has run once.
			String bg = preferences.getString("background", null);
			
			return bg;
		}
		
		//保存音频下载的状态
		public static void updateDownloadStatusVoice(Activity activity,int downloadStatus,int zipStatus)
		{
			SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Both statuses are saved in one commit. The two getters below read them back
			// separately, each defaulting to 0 when nothing was saved.
			editor.putInt("downloadStatus", downloadStatus);
			editor.putInt("zipStatus", zipStatus);
			editor.commit();
			
		}
		
		//读取音频下载的状态
		public static int getStatusDownloadVoice(Activity activity)
		{
			SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			int download = preferences.getInt("downloadStatus", 0);
			return download;
		}
		
		//读取zip的状态
		public static int getStatusZipVoice(Activity activity)
		{
			SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			int zipStatus = preferences.getInt("zipStatus", 0);
			return zipStatus;
		}
		
		//保存voice下载的单元号
		public static void updateVoiceDownUnit(Context context,int unit)
		{
			// These voice methods accept any Context, not only an Activity, but write to the same
			// file as the Activity-based methods above.
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("voiceDownloadUnit", unit);
			editor.commit();
			
		}
		
		public static int getVoiceDownUnit(Context context)
		{
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			// Defaults to 0 when no unit has been stored yet.
			int unit = preferences.getInt("voiceDownloadUnit", 0);
			return unit;
		}
		
		
		public static void setInitVoiceDone(Context context)
		{
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("initVoiceDone",true);
			editor.commit();
		}
		public static boolean getInitVoiceDone(Context context)
		{
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			// Defaults to false until setInitVoiceDone has been called; nothing here ever writes
			// it back to false.
			boolean result = preferences.getBoolean("initVoiceDone", false);
			return result;
		}
		//获取应用程序的版本号
		public static int getVersionCode(Context context) {
			int versionCode = 0;
			try {
				// Looks up the package whose name comes from a string resource. If no installed
				// package has that name, the exception is swallowed and versionCode stays 0.
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getResources().getString(R.string.packageName), PackageManager.GET_CONFIGURATIONS);
				versionCode = pinfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
			return versionCode;
		}

}
