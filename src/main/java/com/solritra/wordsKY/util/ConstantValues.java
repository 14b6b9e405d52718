/*
 * Holds integer codes for network and registration results and for menu items. The values overlap
 * with each other and with AlertMsg, so compare them only within their own group.
 */
package com.solritra.wordsKY.util;

public class ConstantValues {
	public static final int RESULT_LINK_FAILED = 8;// 网络连接失败
	public static final int RESULT_REGISTER_SUEECCED = 9;// 注册成功
	public static final int RESULT_REGISTER_FAILE = 10;// 注册失败
	
	// 设置菜单的内容
	public static final int MENU_PERSONAL = 1;
	public static final int MENU_FEEDBACK = 2;
	public static final int MENU_DATA_UPDATE = 3;
	public static final int MENU_SHARE = 4;
	public static final int MENU_EXIT = 5;
	public static final int MENU_SETTING = 6;

}
