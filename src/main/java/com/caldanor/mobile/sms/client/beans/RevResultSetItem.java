/*
 * Holds one number's outcome inside a result set: the phone number, the text, and a success flag,
 * each kept in a private field behind a plain getter and setter.
 */
package com.caldanor.mobile.sms.client.beans;

/**
 * Plain holder for the result of one number in a RevResultSet.
 */
public class RevResultSetItem {
	private String phoneNum;
	private String content;
	private boolean bSuccessed;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isBSuccessed() {
		return bSuccessed;
	}

	public void setBSuccessed(boolean bSuccessed) {
		this.bSuccessed = bSuccessed;
	}
}
