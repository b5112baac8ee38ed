/*
 * Joins name=value pairs into a form body; each instance remembers whether it has written a pair,
 * so later pairs get a leading & and values are not encoded.
 */
package com.caldanor.mobile.sms.client.utils;

/**
 * 功能说明： 拼接"name=value"形式的请求参数,除第一个参数外均以"&"开头
 * 
 */
public class CreateOneParameter {
	boolean bFirstOutData = true;
	
	public String setOneParameter(String sParameter, String sValue){
		if (bFirstOutData) {
			bFirstOutData = false;
			return new StringBuffer().append(sParameter).append("=").append(
					sValue).toString();
		} else
			return new StringBuffer().append("&").append(sParameter).append(
					"=").append(sValue).toString();
	}
}
