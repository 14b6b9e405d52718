/*
 * Holds fixed Chinese prompt strings as shared constants, so the UI can show the same text for
 * connection failures, collection results, missing or loading data, login and unit-selection
 * prompts, correction input and results, locked units and low vocabulary.
 */
package com.solritra.wordsKY.ifs;

public interface MsgFinal {
	// 连接服务器失败
	public final static String msg_connectFale = "连接服务器失败，请重试！";

	// 收藏失败
	public final static String msg_collect_fail = "收藏失败，请重试！";

	// 收藏成功
	public final static String msg_collect_succeed = "收藏成功";

	// 本地没有数据
	public final static String msg_localNoData = "当前没有数据";

	// 数据加载中
	public final static String msg_dataLoading = "数据加载中...";

	// 统计没有数据
	public final static String msg_statistics_no_data = "你学习时间还不够，抓紧学习哦！";
	
	// 请先登录
	public final static String msg_pleaseLogin = "请先登录";
	
	// 请选择要抽查的单元
	public final static String msg_pleaseSelectUnit = "请选择要抽查的单元";
	
	// 纠错内容为空
	public final static String msg_correctionContentIsEmpty = "请输入纠错内容";
	
	// 最新解锁的单元闯关正确率未达到60%
	public final static String msg_unitNoOpenAlert = "亲，最新解锁单元闯关正确率还未达到60%哦";

	// 纠错成功
	public final static String msg_correctionMSG = "纠错成功，谢谢！";
	
	// 词汇量不够
	public final static String msg_vocablularyVeryLittle = "词汇量不够哦，努力学习吧。";
}
