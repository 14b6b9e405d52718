/*
 * Server addresses, each built from url once when the class loads. Setting url later does not
 * update ws, DATA, DATA_DB, ON_LINE_VOICE, PLAY or FORGET_PASSWORD.
 */
package com.solritra.wordsKY.util;

public class UrlPath {
	public static String url = "http://www.studyapp.example/server/";

	public static String nameSpace = "http://tempuri.org/";
	public static String ws = url + "WebService.asmx?wsdl";
	// 资料地址
	public static String DATA = url + "downloads/kaoyan.zip";
	public static String DATA_DB = url + "downloads/" + "kaoyanDB.zip";
	/**
	 * Voice files are fetched by appending the word and ".mp3".
	 */
	public static String ON_LINE_VOICE = url + "voice/";
	public final static String PLAY = url + "FunnyTest/hsgsj.aspx";
	// 忘记密码
	public final static String FORGET_PASSWORD = url + "findpwd.aspx";
}
