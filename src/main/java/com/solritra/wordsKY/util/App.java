/*
 * Holds one string code that tells the app's platforms apart.
 */
package com.solritra.wordsKY.util;

public class App {

	public final static String appCode = "3";// 区分各平台应用
}
