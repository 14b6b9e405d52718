package com.solritra.wordsKY.util;

/**
 * 网络请求返回信息
 */
public class AlertMsg {
	/**
	 * These int codes leave 3 to 7 unused.
	 */
	public static final int ERROR = 0;// 错误
	public static final int LINK_FAILE = 1;// 连接服务器失败
	public static final int LOGIN_FAILE_ALERT = 2;// 账号或密码错误
	/**
	 * WebServiceRequest returns this text on I/O failure, so callers compare the response against
	 * it.
	 */
	public static final String LINK_SERVER_FAILE = "ConnectionFaile";// 连接服务器失败
	public static final int SUECCED_DATA = 8;// 获取数据成功
	public static final int NO_DATA = 9;// 尚无数据
	public static final int SUECCED = 10;// 获取数据成功
	public static final int FAILE = 11;// 失败
	public static final int EMPTY = 12;// 返回内容为空
	public static final int SUECCED_COLLECT = 13;// 加入收藏成功
	public static final int FAILE_COLLECT = 14;// 加入收藏失败
}
