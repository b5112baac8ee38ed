package com.caldanor.mobile.sms.client.beans;

/**
 * The arrays line up with the phone number array by index. Numbers are kept as decimal strings.
 */
public class SessionParam {
	public String[] taskID; //--和sessionID相对应
	public  String[] sessionID; //        --会话唯一ID，标识一次短信对话
	public String[]        stepID;//       -- 当前短信在会话过程中的位置
	public  String sessionTimeLong;//  --短信会话期限(毫秒)
	public  String priority; //priority        短信级别(1--3)
	public  String nReTryTimes;//：重试的次数
	public String nInterval;//：每次尝试的间隔毫秒数
	public SessionParam() {

	}

}
