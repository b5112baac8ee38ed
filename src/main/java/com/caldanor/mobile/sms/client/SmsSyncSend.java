/*
 * Sends plain SMS without a session and waits for the platform's reply. The string array version
 * repeats the text for each number, calls CallClient in mode 1 with no session data, callback bean
 * or send time, and returns the result list.
 */
package com.caldanor.mobile.sms.client;

import com.caldanor.mobile.sms.client.exception.HttpConnectionException;
import com.caldanor.mobile.sms.client.utils.CallClient;

import java.util.List;
import java.util.Map;

public class SmsSyncSend {

	public SmsSyncSend() {

	}
	
	/**
	 * Returns false when the array call gives null (a failed HTTP call), else true.
	 */
	public static boolean sendSyncSMS_NoSession(String 	      phoneNum,	
			String 	      content) throws HttpConnectionException{
		String[] sArrayPhoneNum = new String[1];
		sArrayPhoneNum[0] = phoneNum;
		// Yields true even when the returned list is empty.
		return sendSyncSMS_NoSession(sArrayPhoneNum, content) != null;
	}
	
	public static List sendSyncSMS_NoSession(String[] 	      phoneNum,	
			 String 	      content) throws HttpConnectionException{
		
		System.out.println("send sendSyncSMS_NoSession 3");
		String[] sArrayContent = new String[phoneNum.length];
		java.util.Arrays.fill(sArrayContent, content);

		Map map = CallClient.callSmsPlatformServletToSend(phoneNum, sArrayContent, "", "", 1,null);
		
		// Expects the map to hold a Boolean under "bHttpSucc". If that Boolean is FALSE, the
		// method returns null instead of the list.
		Boolean isHttpSucc=(Boolean)map.get("bHttpSucc");
		if(isHttpSucc.equals(Boolean.FALSE)){//调用失败
			return null;
		}
		return (List)map.get("listRet");
		
	}
	
}
