/*
 * Sends SMS within a session and relays session events to a single registered RevSMSListener. The
 * single-message send wraps its arguments into one-element arrays and calls the batch send. The
 * batch send normalises priority and session length, fills in missing task and session IDs with
 * random UUIDs, packs everything into a SessionParam and hands it to CallClient. The receive and
 * send-failure callbacks pass their arguments on to the listener, or only log when none is
 * registered.
 */
package com.caldanor.mobile.sms.client;

import com.caldanor.mobile.sms.client.abstracts.RevSMSListener;
import com.caldanor.mobile.sms.client.beans.SessionParam;
import com.caldanor.mobile.sms.client.exception.HttpConnectionException;
import com.caldanor.mobile.sms.client.utils.CallClient;
import com.caldanor.mobile.sms.client.utils.Uuid.UUID;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SmsSession  {
	/**
	 * Holds one listener, replaced by each addRevSMSListener call. While it is null, callbacks log
	 * and discard their data.
	 */
	RevSMSListener listener;
	public SmsSession() {

	}
//----------------------注册监听-------------------
	public void addRevSMSListener(RevSMSListener aListener){
		listener = aListener;
		System.out.println("addRevSMSListener进行！！！");
		if (this.listener == null) {
			System.out.println("addRevSMSListener:: listener == null");
		} else {
			System.out.println("addRevSMSListener:: listener != null");
		} 	
	}
	
	public RevSMSListener getListener() {
		return listener;
	}
/**
 * 主动发送一条短信  <br>
 * 将单条参数包装成数组后调用批量发送方法
 * <br>
 *                     phoneNum  手机号码 <br>
 *                     content   短信内容 <br>
 *                     callBackBeanId  结果返回处理bean的标识 <br>
 *                     taskID   taskID --和sessionID相对应(设为null或""表示自动生成)<br>
 *                     sessionID         会话唯一ID，标识一次短信对话(设为null或""表示自动生成)<br>
 *                     stepID       当前短信在会话过程中的位置 <br>
 *                     sessionTimeLong   短信会话期限(毫秒)，小于等于0时默认为3天 <br>
 *                     sendDateTime      定时发送的日期时间 <br>
 *                     priority        短信级别(1--3)，其他值按2处理 <br>
 * @param nTryTimes  重试短信发送的次数 <br>
 * @param interval  两次重试短信发送的间隔，最小单位为毫秒 <br>
 * @throws HttpConnectionException 
 */
	
	public void sendSMS_Session(String 	        phoneNum,	
			String 	        content,	
			String 	        callBackBeanId,	
			String 	        taskID,
			String 	        sessionID,
			String	        stepID,
			long				sessionTimeLong,
			String 	        sendDateTime,
			int        priority,
			int       nTryTimes,
			long 				interval) throws HttpConnectionException{
		
		// Each scalar becomes a one-element array so that all defaulting happens in the batch
		// method. A null or "" taskID or sessionID is replaced by a UUID there.
		String[] sArrayPhoneNum = new String[1];
		sArrayPhoneNum[0] = phoneNum;
		String[] sArrayContent = new String[1];
		sArrayContent[0] = content;
		String[] sArraySessionID = new String[1];
		sArraySessionID[0] = sessionID;
		String[] sArrayStepID = new String[1];
		sArrayStepID[0] = stepID;
		String[] sArrayTaskID = new String[1];
		sArrayTaskID[0] = taskID;
		sendSMS_Session(sArrayPhoneNum, sArrayContent, callBackBeanId, sArrayTaskID, sArraySessionID, sArrayStepID,
				sessionTimeLong,
				sendDateTime, priority, nTryTimes,	
				interval);
	}
	

	/**
	 * 主动发送几批短信 <br>
	 * <br>
	 *                     phoneNum  手机号码数组 <br>
	 *                     content   短信内容数组 <br>
	 *                     callBackBeanId  结果返回处理bean的标识 <br>
	 *                     taskID   taskID --和sessionID相对应(设为null或""表示自动生成)<br>
	 *                     sessionID         会话唯一ID，标识一次短信对话(设为null或""表示自动生成)<br>
	 *                     stepID       当前短信在会话过程中的位置 <br>
	 *                     sessionTimeLong   短信会话期限(毫秒)，小于等于0时默认为3天 <br>
	 *                     sendDateTime      定时发送的日期时间 <br>
	 *                     priority        短信级别(1--3)，其他值按2处理 <br>
	 * @param nTryTimes  重试短信发送的次数 <br>
	 * @param interval  两次重试短信发送的间隔，最小单位为毫秒 <br>
	 * @throws HttpConnectionException 
	 */
	public void sendSMS_Session(String[] 	        phoneNum,	
			String[] 	        content,	
			String 	        callBackBeanId,	
			String[] 	        taskID,
			String[] 	        sessionID,
			String[]        stepID,
			long				sessionTimeLong,
			String 	        sendDateTime,
			int        priority,
			int               nTryTimes,//重试短信发送的次数
			long 				interval//两次重试短信发送的间隔，最小单位为毫秒
			) throws HttpConnectionException{
		
		System.out.println("call send_Session ");
		// A priority outside 1 to 3, for example 0 or 5, is sent as 2.
		if (priority != 1 &&  priority != 2 &&  priority != 3){
			priority = 2;
		}
		if (sessionTimeLong <= 0){
			// 3 × 24 × 3600 × 1000 = 259200000, so a zero or negative length becomes three days.
			sessionTimeLong = 259200000;//3天的毫秒数
		}
		//-----------如果没有填，就自动生成-----------
	    if (taskID == null ) taskID = new String[phoneNum.length];
	    if (sessionID == null ) sessionID = new String[phoneNum.length];
	    // Arrays the caller passed in are filled in place, so the caller sees the generated IDs.
	    // The k < length guard skips numbers beyond a shorter array, which then stay without an
	    // ID.
	    for (int k = 0;k < phoneNum.length; k++){
		    if (k < taskID.length && (taskID[k] == null || taskID[k].equals("")) ) taskID[k] = createOneTaskID() ;
		    if (k < sessionID.length && (sessionID[k] == null || sessionID[k].equals("")) ) sessionID[k] = createOneSessionID();
	    }

		// Numeric values travel as strings. stepID is passed through unchanged and may be null or
		// shorter than phoneNum.
		SessionParam sp = new SessionParam();
		sp.taskID = taskID ;
		sp.sessionID = sessionID ;
		sp.stepID = stepID ;
		sp.sessionTimeLong = Long.toString(sessionTimeLong) ;
		sp.priority = Integer.toString(priority) ;
		sp.nInterval = Long.toString(interval) ;
		sp.nReTryTimes = Integer.toString(nTryTimes) ;
		// Mode 3 is used here, while the no-session async sender passes 2 and the sync sender
		// passes 1.
		CallClient.callSmsPlatformServletToSend(phoneNum, content,callBackBeanId, sendDateTime, 3,sp);
	}
	
	private void setTryMultiTimes(int nTryTimes,	long interval){
		
	}
/**--回调：收到短信上送内容，转给已注册的监听
 */
	public void callBackProcessRevSMSMethod( String 	    OriginNumber,
			String 	    RecvContent,
			String 	    TaskID,
			String      SessionID,
			String 	    StepID, 
			String      RecvTime,
			int    	    nPriority,
			boolean   	bSuccessed,
			int   	    nResult,
			String 	    sResult,
			String      SendTime,
			String      PlanSendDateTime){
		if (listener == null) {
			System.out.println("callBackProcessRevSMSMethod:: listener == null");
		} else {
			System.out.println("callBackProcessRevSMSMethod:: listener != null");
			// The listener takes the times as RecvTime, SendTime, PlanSendDateTime, with the
			// status fields last. This order differs from this method's parameters, so match the
			// arguments by name.
			listener.callBackProcessRevSMSMethod(OriginNumber, RecvContent, TaskID,  SessionID,  StepID,  
					 RecvTime,  SendTime,  PlanSendDateTime,  nPriority,  bSuccessed,  nResult,  sResult);
		} 
	}
	

	/*----------回调：经过多次尝试发送都没有成功 ----------
	 *      iHasRetryTimes 已经尝试的次数
	 */
	public void callBackProcessSendFailMethod( String 	        phoneNum,	
			String 	        content,	
			String 	        callBackBeanId,	
			String 	        taskID,
			String 	        sessionID,
			String	        stepID,
			long				sessionTimeLong,
			String 	        sendDateTime,
			int        priority,
			int       nReTryTimes,
			long 				nInterval,
			int		   iHasRetryTimes){
		// The failure data reaches the listener in the same order and count as received here.
		// Without a listener it is only logged.
		if (listener == null) {
			System.out.println("callBackProcessSendFailMethod:: listener == null");
		} else {
			System.out.println("callBackProcessSendFailMethod:: listener != null");
			listener.callBackProcessSendFailMethod(phoneNum, content, callBackBeanId, taskID, sessionID, stepID,
				 sessionTimeLong, sendDateTime, priority, nReTryTimes, nInterval,
				 iHasRetryTimes);
		} 
	}


	/** 生成一个唯一的会话SessionID */
	public String createOneSessionID(){
		// Session and task IDs are each drawn as independent random UUID strings, so a generated
		// task ID never reuses its session ID.
		return UUID.randomUUID().toString() ;
	}
	/** 生成一个唯一的taskID */
	public String createOneTaskID(){
		return UUID.randomUUID().toString() ;
	}
	
	   /** 取到当前系统日期和时间--字符串  */
		public String getCurrDateTime(){
			// Produces 12 digits at minute precision, from year down to minute, in the default
			// time zone. A new formatter is built on each call.
			Calendar c = Calendar.getInstance();
		    SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		    return f.format(c.getTime());
		}
	   
 


}
