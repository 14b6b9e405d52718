/*
 * Static helpers that read device facts: phone identifiers come from the system TelephonyManager
 * obtained through a Context, and screen size in pixels comes from the default display metrics of
 * an Activity's window manager. No state is kept, so each call queries the system again.
 */
package com.solritra.wordsKY.core;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class SysInfo {
	/*获得手机的imei串号*/
	public static String getIMEI(Context context){
		 TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	     // The value is returned unchecked, so callers get exactly what the platform gives, which
	     // may be null when no identifier is available.
	     String imei = tm.getDeviceId();
	     return imei;
	}
	
	//获取手机号码
		public static String getPhonoNumber(Context context){
			 TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		     // Like the identifier above, the line number is passed straight through without any
		     // check.
		     String tel = tm.getLine1Number();
		     return tel;
		}
	
	/*获得手机屏幕宽度*/
	 public static int getPhoneWith(Activity activity){
		 DisplayMetrics displaysMetrics = new DisplayMetrics();
		 // getMetrics fills the fresh DisplayMetrics in place, so widthPixels is read only after
		 // this call; the height helper below repeats the same steps and reads heightPixels
		 // instead.
		 activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		 int width = displaysMetrics.widthPixels;//宽度
		 return width;
	 }
	 /*获得手机的高度*/
	 public static int getPhoneHeight(Activity activity){
		 DisplayMetrics displaysMetrics = new DisplayMetrics();
		 activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		 int height = displaysMetrics.heightPixels;//高度
		 return height;
	 }
}
