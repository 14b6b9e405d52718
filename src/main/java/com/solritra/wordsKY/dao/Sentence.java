/*
 * Plain holder for one sentence. It carries the English and Chinese text, source name and link,
 * image path, collect count, collected flag and time, all as strings. from, fromLink and isCollect
 * have setters but no getters, so nothing here reads them back.
 */
package com.solritra.wordsKY.dao;

/*
 * 句子
 */
public class Sentence {
	private String id;
	private String english;
	private String chinese;
	private String from;
	private String fromLink;
	private String image;
	/**
	 * Held as a string, so any arithmetic on the count needs parsing first.
	 */
	private String collectNum;
	private String isCollect;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromLink(String fromLink) {
		this.fromLink = fromLink;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
