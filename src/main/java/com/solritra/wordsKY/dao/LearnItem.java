/*
 * Plain holder for one test question. It has the word, its meaning, a type code, four option texts
 * itemA to itemD, and rightItem marking which of them is correct. It has no logic, so callers
 * decide how type and rightItem are numbered.
 */
package com.solritra.wordsKY.dao;

/*
 * 测试题
 */
public class LearnItem {
	private String word;
	private String mean;
	private int type;
	/**
	 * Marks the correct option among itemA to itemD; this class does not check its range.
	 */
	private int rightItem;
	private String itemA;
	private String itemB;
	private String itemC;
	private String itemD;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getMean() {
		return mean;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRightItem() {
		return rightItem;
	}

	public void setRightItem(int rightItem) {
		this.rightItem = rightItem;
	}

	public String getItemA() {
		return itemA;
	}

	public void setItemA(String itemA) {
		this.itemA = itemA;
	}

	public String getItemB() {
		return itemB;
	}

	public void setItemB(String itemB) {
		this.itemB = itemB;
	}

	public String getItemC() {
		return itemC;
	}

	public void setItemC(String itemC) {
		this.itemC = itemC;
	}

	public String getItemD() {
		return itemD;
	}

	public void setItemD(String itemD) {
		this.itemD = itemD;
	}
}
