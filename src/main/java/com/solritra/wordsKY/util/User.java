/*
 * Holds the current user's details in static fields shared across the whole process.
 */
package com.solritra.wordsKY.util;

import android.content.Context;

import com.solritra.wordsKY.core.SysInfo;

public class User {
	public static boolean isRegister = false;
	public static String password = "";
	public static String email = "";
	public static String imei = "";

	/**
	 * Sets only imei and email, leaving password and isRegister as they were.
	 */
	public static void getUserInfo(Context ct, String email_str) {

		imei = SysInfo.getIMEI(ct);
		email = email_str;

	}
}
