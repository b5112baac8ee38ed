/*
 * Callback contract with two hooks: one reports the outcome of a single sent message with its
 * result code and times, the other hands back a failed submission with its retry settings.
 */
package com.caldanor.mobile.sms.client.interfaces;

/**
 * 
 * 功能说明： 集中引入调用Bean,在其调用过程中就其需要的信息加以调用
 * 
 */
public interface ICallBackBeanToRevSMS {
	public void callBackProcessRevSMSMethod(String strRevPhoneNum,
			String strContent, String strTaskID, String strSessionID,
			String strStepID, String strDateTime,String strSendDateTime,String strPlanSendDateTime,int nPriority,
			boolean bSMSSucceedSend, int nResult, String strResult);

	public void callBackProcessSendFailMethod(String strPhoneNum,
			String strContent, String strCallBackBeanId, String strTaskID,
			String strSessionID, String strStepID, long sessionTimeLong,
			String strDateTime, int nPriority, int nReTryTimes,
			long nInterval, int nHasRetryTimes);
}
