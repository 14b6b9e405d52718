/*
 * Holds fixed Chinese user-facing messages for an unusable SD card, a missing database file,
 * download failure or success, network failure and empty search results.
 */
package com.solritra.wordsKY.msg;

/**
 * 常用字符信息
 */
public class StringMsg {

	public final static String SD_CARD_DONT_USE = "SD卡不可用！";
	public final static String DB_NO_FOUND = "未下载数据库文件！";
	public final static String DOWN_FAILE = "数据下载失败，请重试！";
	public final static String DOWN_SUCCED = "数据下载成功！";
	public final static String netLinkFailed = "网络连接失败，请重试！";
	public final static String SEACH_NO_DATA = "抱歉，未找到结果！";
}
