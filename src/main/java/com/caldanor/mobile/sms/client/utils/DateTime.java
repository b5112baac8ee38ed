/*
 * Turns dotted date-time strings into the compact yyyyMMddHHmm form used with the SMS service.
 */
package com.caldanor.mobile.sms.client.utils;

public class DateTime {
	/**
	 * 把时间格式从yyyy.MM.dd.HH:mm的格式转为yyyyMMddHHmm格式,为了与短信服务相应格式相同;
	 * 长度不足16时原样返回,null返回空串
	 * @param callBackDateTime 如yyyy.MM.dd.HH:mm的格式
	 * @return 返回yyyyMMddHHmm格式的日期字符串
	 */
	public static String dateTimeFormat(String callBackDateTime){
		if (callBackDateTime == null)
			return "";
		
		// Keeps characters 0-3, 5-6, 8-9, 11-12 and 14-15, dropping the separators and anything
		// from index 16 on, so seconds are lost.
		if (callBackDateTime.length() >= 16){
			//系统统一和短信服务的yyyyMMddHHmm相互交流
			callBackDateTime = 
				new StringBuffer()
					.append(callBackDateTime.substring(0, 4))
					.append(callBackDateTime.substring(5, 7))
					.append(callBackDateTime.substring(8, 10))
			
					.append(callBackDateTime.substring(11, 13))
					.append(callBackDateTime.substring(14, 16))
					.toString();
		}
		
		System.out.println(callBackDateTime);
		
		return callBackDateTime;
	}
}
