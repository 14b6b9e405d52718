/*
 * Checks network connectivity, external storage and e-mail format for the app's screens. The
 * instance methods ask the wrapped activity for the connectivity service, and netWork also uses
 * the activity to show a dialog and possibly finish it. The static methods need only a Context, or
 * nothing. Each network method reads the active network and treats a missing one as offline. It
 * reports the result as text, as a 0/1/2 code or as a boolean.
 */
package com.solritra.wordsKY.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Judge extends Application {

	private Activity activity;

	public Judge(Activity activity) {
		this.activity = activity;
	}
	/**
	 * Returns null when there is no active network at all; a message is returned only when one
	 * exists, telling apart unavailable, Wi-Fi and other types.
	 */
	public String NetWorkStatus() {
		String netWorkStatus_return = null;
		// 创建管理器
		ConnectivityManager cwjManager = (ConnectivityManager) this.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cwjManager.getActiveNetworkInfo();
		Log.i("Judge", "netWorkInfo:" + netWorkInfo);
		if (netWorkInfo != null) {
			if (cwjManager.getActiveNetworkInfo().isAvailable()) {
				if (netWorkInfo.getTypeName().equals("WIFI")) {
					netWorkStatus_return = "使用的是WIFI网络";
				} else {
					netWorkStatus_return = "使用的是非WIFI网络";
				}
			} else {
				netWorkStatus_return = "没有可用网络";
			}

		}
		return netWorkStatus_return;
	}
//0为无网络
//1为wifi
//2为非wifi网络
	public static int getNetWorkInfo(Context context) {
		int netWorkStatus_return = 0;
		// 创建管理器
		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cwjManager.getActiveNetworkInfo();
		Log.i("Judge", "netWorkInfo:" + netWorkInfo);
		if (netWorkInfo != null) {
			if (cwjManager.getActiveNetworkInfo().isAvailable()) {
				// The type name must equal "WIFI" exactly; any other available type, such as
				// mobile data, gives 2.
				if (netWorkInfo.getTypeName().equals("WIFI")) {
					netWorkStatus_return = 1;
				} else {
					netWorkStatus_return = 2;
				}
			} else {
				netWorkStatus_return = 0;
			}

		}
		return netWorkStatus_return;
	}
	/**
	 * 判断网络是否可用
	 * */
	public boolean netStatus() {
		boolean netWorkStatus_return = false;
		// 创建管理器
		ConnectivityManager cwjManager = (ConnectivityManager) this.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cwjManager.getActiveNetworkInfo() != null)
		netWorkStatus_return = cwjManager.getActiveNetworkInfo().isAvailable();
		Log.i("Judge", String.valueOf(netWorkStatus_return));
		return netWorkStatus_return;
	}
	// 判断网络是否可用，不可用时提示开启网络
	public boolean netWork() {
		boolean netWorkInfo_return = false;
		// 创建管理器
		ConnectivityManager cwjManager = (ConnectivityManager) this.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取NetworkInfo对象
		NetworkInfo netWorkInfo = cwjManager.getActiveNetworkInfo();
		if(cwjManager.getActiveNetworkInfo() != null)
		netWorkInfo_return = cwjManager.getActiveNetworkInfo().isAvailable();
		Log.i("Judge", "netWorkInfo:" + netWorkInfo);
		// The dialog does not block, so the method returns false straight away; the user's later
		// choice either opens Wi-Fi settings or cancels the dialog and finishes the activity.
		if (!netWorkInfo_return) { // 没有网络
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle("没有可用网络？");
			builder.setMessage("当前没有可用网络，是否开启网络服务？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(
									Settings.ACTION_WIFI_SETTINGS));
						}
					})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									activity.finish();
								}
							}).create();
			builder.show();
		}
		return netWorkInfo_return;
	}


	// 判断内存卡是否存在
	public static boolean sdcard() {
		boolean exist = false;
		String sdcard = Environment.getExternalStorageState();
		// True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives
		// false.
		if(sdcard.equals(Environment.MEDIA_MOUNTED)){
			exist = true;
		}
		return exist;
	}
	
	/** * 判断 email 格式是否正确 * * @param email * @return true 邮箱名合法，false 邮箱非法 */ 
	public static boolean isNameAdressFormat(String email) { 
		String regex = "(?=^[\\w.@]{6,50}$)\\w+@\\w+(?:\\.[\\w]{2,3}){1,2}"; 
		boolean isExist=false;
		Pattern p = null;
		Matcher m = null; 
		p = Pattern.compile(regex); m = p.matcher(email);
		boolean b = m.matches();
			if(b){
				System.out.println("有效邮件地址"); 
				isExist=true;
		}else{ 
			System.out.println("无效邮件地址"); 
		} 
		return isExist;
		} 
}
