/*
 * Returns the string form of a new MyUUID after checking that the leading part of java.version
 * parses as a number.
 */
package com.caldanor.mobile.sms.client.utils.Uuid;

public class UUID 
{
	
	//模仿 java.util.UUID 功能
	//GUID 全球唯一标识符
	
	public static String randomUUID()    
	{
		String javaVersion = System.getProperty("java.version"); 
		// "1.8.0" gives "1.8" and "17.0.2" gives "17."; both parse.
		String mainVer = javaVersion.substring(0,Math.min(3, javaVersion.length()));  
		// 主版本号须能解析为数字
		Float.parseFloat(mainVer);
		return new MyUUID().toString();
	}
	
	public static void main(String args[])    
	{
		System.out.println(randomUUID()); 
	}
}
