/*
 * Plain data holder with five String fields and a getter and setter for each. Nothing is validated
 * or converted: the time and the submit flag are kept as text exactly as they were set, and every
 * field starts as null.
 */
package com.solritra.wordsKY.dao;

/*
 * 申述
 */
public class Breach {
	private String b_id;
	private String email;
	private String v_unit;
	private String b_time;
	private String is_submit;
	public String getB_id() {
		return b_id;
	}
	public void setB_id(String b_id) {
		this.b_id = b_id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getV_unit() {
		return v_unit;
	}
	public void setV_unit(String v_unit) {
		this.v_unit = v_unit;
	}
	public String getB_time() {
		return b_time;
	}
	public void setB_time(String b_time) {
		this.b_time = b_time;
	}
	public String getIs_submit() {
		return is_submit;
	}
	public void setIs_submit(String is_submit) {
		this.is_submit = is_submit;
	}

}
