/*
 * Plain holder for one unit: its label, a number kept as a string, and whether the unit is open.
 */
package com.solritra.wordsKY.dao;

/*
 * 单元
 */
public class Unit {
	private String unit;
	private String unitNum;
	private boolean open;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnitNum() {
		return unitNum;
	}

	public void setUnitNum(String unitNum) {
		this.unitNum = unitNum;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
