package com.caldanor.mobile.sms.client;

import com.caldanor.mobile.sms.client.abstracts.RevResultListener;
import com.caldanor.mobile.sms.client.beans.RevResultSet;
import com.caldanor.mobile.sms.client.beans.SessionParam;
import com.caldanor.mobile.sms.client.exception.HttpConnectionException;
import com.caldanor.mobile.sms.client.utils.CallClient;
import com.caldanor.mobile.sms.client.utils.Uuid.UUID;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Sends without a session through CallClient with mode 2; results come back later through the one
 * registered RevResultListener.
 */
public class SmsAsyncSend {
	RevResultListener listener;

	/*
	 * 主动发送一条短信,无会话<br>
	 * <br>
	 * taskID taskID <br>
	 * phoneNum 手机号码数组 <br>
	 * content 短信内容,例如："测试短信发送" <br>
	 * callBackBeanId 结果返回处理bean的标识 <br>
	 */
	public void sendAsyncSMS_NoSession(String taskID, String[] phoneNum,
			String content, String callBackBeanId)
			throws HttpConnectionException {
		System.out.println("send sendAsyncSMS_NoSession 1");
		// The single text is repeated for every number so every overload ends in the array
		// version.
		String[] sArrayContent = new String[phoneNum.length];
		java.util.Arrays.fill(sArrayContent, content);
		sendAsyncSMS_NoSession(taskID, phoneNum, sArrayContent, callBackBeanId,
				"");
	}

	/*
	 * 主动发送一条短信,无会话<br>
	 * <br>
	 * taskID taskID <br>
	 * phoneNum 手机号码数组 <br>
	 * content 短信内容,例如："测试短信发送" <br>
	 * callBackBeanId 结果返回处理bean的标识 <br>
	 * sendDateTime 定时发送的日期时间<br>
	 */
	public void sendAsyncSMS_NoSession(String taskID, String[] phoneNum,
			String content, String callBackBeanId, String sendDateTime)
			throws HttpConnectionException {
		System.out.println("send sendAsyncSMS_NoSession 2");
		String[] sArrayContent = new String[phoneNum.length];
		java.util.Arrays.fill(sArrayContent, content);
		sendAsyncSMS_NoSession(taskID, phoneNum, sArrayContent, callBackBeanId,
				sendDateTime);
	}

	/*
	 * 主动发送几批短信,无会话<br>
	 * <br>
	 * taskID taskID <br>
	 * phoneNum 手机号码数组 <br>
	 * content 短信内容数组 <br>
	 * callBackBeanId 结果返回处理bean的标识 <br>
	 * sendDateTime 定时发送的日期时间<br>
	 */
	public void sendAsyncSMS_NoSession(String taskID, String[] phoneNum,
			String[] content, String callBackBeanId, String sendDateTime)
			throws HttpConnectionException {
		System.out.println("send sendAsyncSMS_NoSession 3");
		// Only taskID is filled here; the other SessionParam fields stay null. One taskID covers
		// every number in the batch.
		SessionParam sp = new SessionParam();
		String[] sTaskID = new String[1];
		sTaskID[0] = taskID;
		sp.taskID = sTaskID;

		CallClient.callSmsPlatformServletToSend(phoneNum, content,
				callBackBeanId, sendDateTime, 2, sp);

	}

	// ----------------------注册监听-------------------
	public void addRevSMSListener(RevResultListener aListener) {
		// There is one slot: a new registration replaces the previous listener, and passing null
		// clears it.
		listener = aListener;
		System.out.println("RevResultListener！！！");
		if (this.listener == null) {
			System.out.println("RevResultListener:: listener == null");
		} else {
			System.out.println("RevResultListener:: listener != null");
		}

	}

	public RevResultListener getListener() {
		return listener;
	}

	public void callBackProcessRevResultSetMethod(RevResultSet revResultSet) {
		// With no listener the result set is only logged and then dropped; nothing is kept for
		// later.
		if (listener == null) {
			System.out
					.println("callBackProcessRevResultSetMethod:: listener == null");
		} else {
			System.out
					.println("callBackProcessRevResultSetMethod:: listener != null");
			listener.callBackProcessRevResultSetMethod(revResultSet);
		}

	}

	/** 生成一个唯一的taskID */
	public String createOneTaskID() {
		return UUID.randomUUID().toString();
	}

	/** 取到当前系统日期和时间--字符串 */
	public String getCurrDateTime() {
		Calendar c = Calendar.getInstance();
		// Local time to the minute as 12 digits with no separators; seconds are dropped.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		return f.format(c.getTime());
	}

}
