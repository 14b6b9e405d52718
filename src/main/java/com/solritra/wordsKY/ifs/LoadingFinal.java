/*
 * Defines distinct integer codes 1 to 13 as shared constants for outcomes of loading, network
 * checks, error corrections, sentence collection and vocabulary size, so code that sends and code
 * that receives a result can compare against the same values.
 */
package com.solritra.wordsKY.ifs;

public interface LoadingFinal {
	// 加载成功
	public final static int LOADING_SUCCEED = 1;
	// 加载完成
	public final static int LOADING_DONE = 2;
	// 连接服务器失败
	public final static int CONNECT_FALE = 3;
	// 没有数据
	public final static int NO_DATA = 4;
	// 没有网络
	public final static int NO_NET_WORK = 5;
	// 有网络
	public final static int NET_WORK = 6;
	// 纠错成功
	public final static int CORRECTION_WORNG_SUCCEED = 7;
	// 纠错失败
	public final static int CORRECTION_WORNG_FALE = 8;
	// 纠错内容为空
	public final static int CORRECTION_CONTENT_IS_EMPTY = 9;
	// 收藏句子成功
	public final static int SENTENCE_COLLECT_SUCCEED = 10;
	// 收藏句子失败
	public final static int SENTENCE_COLLECT_FALE = 11;
	// 词汇量太少
	public final static int VOCABULARY_VERY_LITTLE = 12;
	// Load Example DONE
	public final static int LOAD_EXAMPLE_DONE = 13;

}
