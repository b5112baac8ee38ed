/*
 * Forwards incoming upstream messages to one registered listener. Each
 * callBackProcessRevSmsUpToSys call hands its seven fields to the listener unchanged and in the
 * same order.
 */
package com.caldanor.mobile.sms.client;

import com.caldanor.mobile.sms.client.abstracts.RevSmsUpToSysListener;

public class SmsRevUpToSys {
	RevSmsUpToSysListener listener;
	public SmsRevUpToSys() {

	}
	//----------------------注册监听-------------------
	public void addRevSmsUpToSysListener(RevSmsUpToSysListener aListener){
		// Each call replaces any earlier listener, and passing null clears it.
		listener = aListener;
		System.out.println("addRevSmsUpToSysListener进行！！！");
		if (this.listener == null) {
			System.out.println("addRevSmsUpToSysListener:: listener == null");
		} else {
			System.out.println("addRevSmsUpToSysListener:: listener != null");
		} 
	}
	
	public RevSmsUpToSysListener getListener() {
		return listener;
	}
	
	public void callBackProcessRevSmsUpToSys(String 	  PhoneNum,
			String 	  Content,
			String 	  TaskID,
			String 	  SessionID,
			String 	  StepID,
			String 	  RecvTime,
			int 		  nPriority){
		// With no listener, the message is only logged and then dropped.
		if (listener == null) {
			System.out.println("callBackProcessRevSmsUpToSys:: listener == null");
		} else {
			System.out.println("callBackProcessRevSmsUpToSys:: listener != null");
			listener.callBackProcessRevSmsUpToSys(PhoneNum, Content,TaskID, SessionID, StepID, RecvTime, nPriority);
		} 
	}


}
