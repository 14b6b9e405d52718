/*
 * Plain holder for a user's account and profile, every field a string except none. It holds the
 * login email and password, a second saved email and password pair kept separately, and sex,
 * English name, user type, address, head image and phone number. headImage has a setter but no
 * getter, so nothing here reads it back.
 */
package com.solritra.wordsKY.dao;

/*
 * 用户
 */
public class User {
	private String email;
	private String password;
	private String saveEmail;
	private String savePassword;
	private String sex;
	private String englishName;
	private String userType;
	private String address;
	private String headImage;
	private String phoneNum;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSaveEmail() {
		return saveEmail;
	}

	public void setSaveEmail(String saveEmail) {
		this.saveEmail = saveEmail;
	}

	public String getSavePassword() {
		return savePassword;
	}

	public void setSavePassword(String savePassword) {
		this.savePassword = savePassword;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
