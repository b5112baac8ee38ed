/*
 * Callback contract that receives one inbound message with its number, content, session
 * identifiers, time and priority.
 */
package com.caldanor.mobile.sms.client.interfaces;

/**
 * 
 * 功能说明： 集中引入调用Bean,在其调用过程中就其需要的信息加以调用
 * 
 */
public interface IRevSmsUpToSys {
	public void callBackProcessRevSmsUpToSys(String strPhoneNum, String strContent, 
			String strTaskID, String strSessionID, String strStepID, String strDateTime, int nPriority);
}
