/*
 * Carries the outcome of an operation: the user, a word and its example sentences, plus a success
 * flag, a message and a network flag. A new Result reads as a successful, connected result with an
 * empty message, while its user, word and sentence list start as null.
 */
package com.solritra.wordsKY.util;

import com.solritra.wordsKY.dao.Sentence;
import com.solritra.wordsKY.dao.Word;

import java.util.List;

public class Result {
	private com.solritra.wordsKY.dao.User user;// 用户信息
	private Word word;
	private List<Sentence> sententList;// 例句列表
	/**
	 * When false, info holds the message to show.
	 */
	private boolean result_b = true;// 结果：失败则返回错误提示信息
	private String info = "";// 具体的提示
	/**
	 * Separate from result_b, so callers can tell a network failure from a failed request.
	 */
	private boolean link = true;// 联网结果

	public boolean isResult_b() {
		return result_b;
	}

	public void setResult_b(boolean result_b) {
		this.result_b = result_b;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}

	public List<Sentence> getSententList() {
		return sententList;
	}

	public void setSententList(List<Sentence> sententList) {
		this.sententList = sententList;
	}

	public Word getWord() {
		return word;
	}

	public void setWord(Word word) {
		this.word = word;
	}

	public com.solritra.wordsKY.dao.User getUser() {
		return user;
	}

	public void setUser(com.solritra.wordsKY.dao.User user) {
		this.user = user;
	}

}
