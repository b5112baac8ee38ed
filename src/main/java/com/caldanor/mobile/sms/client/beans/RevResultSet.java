/*
 * Carries one task's send results, its task ID and date-time string, to RevResultListener through
 * SmsAsyncSend.callBackProcessRevResultSetMethod.
 */
package com.caldanor.mobile.sms.client.beans;

import java.util.List;

public class RevResultSet {
	private String taskID;
	private String dateTime;
	/**
	 * The list is stored and returned by reference, not copied.
	 */
	private List	 list;// --返回的结果集

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}


	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
}
