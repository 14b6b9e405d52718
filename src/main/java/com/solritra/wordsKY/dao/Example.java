/*
 * Plain data holder for an example sentence: an id, the English and the Chinese text, like and
 * dislike counts, and a source, each stored as a String with its own getter and setter. The counts
 * are text, not numbers, so any arithmetic needs parsing by the caller. Fields that were never set
 * are null.
 */
package com.solritra.wordsKY.dao;

public class Example {
	private String e_id; // 例句ID

	private String e_english; // 例句英文

	private String e_chinese; // 例句中文

	private String e_like_num; // 好评数目

	private String e_dislike_num; // 差评数目

	private String e_from; // from

	public String getE_id() {
		return e_id;
	}

	public void setE_id(String e_id) {
		this.e_id = e_id;
	}

	public String getE_english() {
		return e_english;
	}

	public void setE_english(String e_english) {
		this.e_english = e_english;
	}

	public String getE_chinese() {
		return e_chinese;
	}

	public void setE_chinese(String e_chinese) {
		this.e_chinese = e_chinese;
	}

	public String getE_like_num() {
		return e_like_num;
	}

	public void setE_like_num(String e_like_num) {
		this.e_like_num = e_like_num;
	}

	public String getE_dislike_num() {
		return e_dislike_num;
	}

	public void setE_dislike_num(String e_dislike_num) {
		this.e_dislike_num = e_dislike_num;
	}

	public String getE_from() {
		return e_from;
	}

	public void setE_from(String e_from) {
		this.e_from = e_from;
	}

}
