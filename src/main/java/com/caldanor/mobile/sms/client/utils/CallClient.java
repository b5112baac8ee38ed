/*
 * Submits a batch of SMS messages to the platform and reads back per-message results.
 * callSmsPlatformServletToSend uses CreateOneParameter to build a form body: callback URI, count,
 * date, bean id, indexed numbers and URL-encoded contents, then send-type extras. It writes the
 * body as a hand-made HTTP/1.0 POST over a plain socket and splits the reply into headers and
 * body. If the status line holds 200, it pulls length and the indexed fields from the body through
 * JavaHttpClientUtils.getData. Host, port, paths and the callback URI come from Prop once, when
 * the class loads.
 */
package com.caldanor.mobile.sms.client.utils;

import com.caldanor.mobile.sms.client.beans.SessionParam;
import com.caldanor.mobile.sms.client.exception.HttpConnectionException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能: 调用短信平台接口服务.
 * 
 * 
 */
public class CallClient {
	/**
	 * All seven static fields are fixed at class load, so changed properties take effect only
	 * after a restart.
	 */
	private static String SmsPlatformURI = Prop
			.getString("SmsPlatformURI");
	
	private static String SmsPlatformHost = Prop
			.getString("SmsPlatformHost");
	private static String SmsPlatformPort = Prop
			.getString("SmsPlatformPort");
	
	private static String WebAppSelfHost = Prop
			.getString("WebAppSelfHost");
	private static String WebAppSelfPort = Prop
			.getString("WebAppSelfPort");
	private static String WebAppSelfCallURI = Prop
			.getString("WebAppSelfCallURI");
	private static String callBackURI = new StringBuffer()
		.append("http://").append(WebAppSelfHost).append(":").append(WebAppSelfPort)
		.append(WebAppSelfCallURI).toString();

	/*******************************
	* 短信发送入口: 拼接请求参数,以HTTP POST方式提交到短信平台,
	* 并解析返回的每条短信的发送结果.
	* sendType=3时附带会话参数,sendType=2时附带异步任务号.
	*********************************/
	public static Map callSmsPlatformServletToSend(
								String[] phoneNum, String[] content, 
								String callBackBeanId, 
								String dateTime, int nSendType,	
								SessionParam sp) throws HttpConnectionException {

		List list = new ArrayList();
		Map map = new HashMap();

		// The count comes from phoneNum alone; content, and for send type 3 each of sp's arrays,
		// must hold at least that many entries.
		int n = phoneNum.length;

		StringBuffer dataBuf = new StringBuffer("");

		// One builder per request, so only the first pair lacks a leading &.
		CreateOneParameter parm = new CreateOneParameter();

		dataBuf.append(parm.setOneParameter("callBackURI", callBackURI));
		
		dataBuf.append(parm.setOneParameter("length",
				new StringBuffer().append(n).toString()));
		
		dataBuf.append(parm.setOneParameter("dateTime", dateTime == null ? ""
				: dateTime));
		
		dataBuf.append(parm.setOneParameter("callBackBeanID",
				callBackBeanId));

		for (int i = 0; i < n; i++) {
			
			dataBuf.append(parm.setOneParameter(
					new StringBuffer().append("phoneNum").append("[")
							.append(i).append("]").toString(), phoneNum[i]));
			// 编码处理
			try {
				// The encoded text is written back into the caller's content array, so the caller
				// sees encoded strings after the call.
				content[i] = URLEncoder.encode(content[i], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			dataBuf.append(parm.setOneParameter(
					new StringBuffer().append("content").append("[")
							.append(i).append("]").toString(), content[i]));
		}
		
		dataBuf.append(parm.setOneParameter("sendType", Integer
				.toString(nSendType)));
		
		// Send type 3 adds session settings plus taskID, sessionID and stepID for each index; sp
		// must then be non-null.
		if (nSendType == 3) {
			dataBuf.append(parm.setOneParameter("sessionTimeLong", sp.sessionTimeLong));
			
			dataBuf.append(parm.setOneParameter("priority", sp.priority));
			
			dataBuf.append(parm.setOneParameter("nReTryTimes", sp.nReTryTimes));
			dataBuf.append(parm.setOneParameter("nInterval", sp.nInterval));
			
			for (int i = 0; i < n; i++) {
				
				dataBuf.append(parm.setOneParameter(
						new StringBuffer().append("taskID").append("[").append(i).append("]").toString(), 
						sp.taskID[i]));
				
				dataBuf.append(parm.setOneParameter(
						new StringBuffer().append("sessionID").append("[").append(i).append("]").toString(), 
						sp.sessionID[i]));
				
				dataBuf.append(parm.setOneParameter(
						new StringBuffer().append("stepID").append("[").append(i).append("]").toString(), 
						sp.stepID[i]));
			}
		}
		
		if (nSendType == 2) {
			//异步任务,用于以后短信发送结果的更新
			dataBuf.append(parm.setOneParameter("asyncTaskID",
					sp.taskID[0]));
		}

		String data = dataBuf.toString();

		BufferedWriter wr = null;
		BufferedReader rd = null;
		try {
			System.out.println(data);

			int port = Integer.parseInt(SmsPlatformPort);

			InetAddress addr = InetAddress.getByName(SmsPlatformHost);
			Socket socket = new Socket(addr, port);

			wr = new BufferedWriter(new OutputStreamWriter(socket
					.getOutputStream(), "UTF8"));

			// With HTTP/1.0 and no keep-alive, the platform closes the connection after replying,
			// which is what ends the readLine loop below.
			wr.write(new StringBuffer().append("POST ").append(SmsPlatformURI).append(
					" HTTP/1.0\r\n").toString());

			wr.write(new StringBuffer().append("Content-Length: ").append(
					data.length()).append("\r\n").toString());

			wr
					.write("Content-Type: application/x-www-form-urlencoded;charset=utf-8\r\n");

			wr.write("\r\n");

			// Send data
			wr.write(data);
			wr.flush();

			// Get response
			rd = new BufferedReader(new InputStreamReader(socket
					.getInputStream(), "UTF-8"));

			String line;

			String sResult = "";
			String sRetData = "";
			boolean bHasBeginRetData = false;

			// Lines before the first blank line are headers and are joined into sResult with no
			// separators; every line after it is appended to sRetData the same way.
			while ((line = rd.readLine()) != null) {
				
				System.out.println(line);

				if (bHasBeginRetData){
					//实际的回调数据
					sRetData += line;
				}
				else
				if (line.trim().equals("")) {
					bHasBeginRetData = true;
				}
				else{
					//Http的返回标头文件信息
					sResult += line;
				}
			}

			wr.close();
			rd.close();
			
	        // The status check searches the first 20 characters of the joined headers for 200, so
	        // a status line such as HTTP/1.1 200 OK passes.
	        String sStatusLine = sResult.substring(0,Math.min(20, sResult.length()));
	        // examine Http return value
	        Matcher m1 = Pattern.compile("200", Pattern.CASE_INSENSITIVE).matcher(sStatusLine);
	        if(!m1.find()){
	        	map.put("bHttpSucc", Boolean.FALSE);
	        }else{
	        	map.put("bHttpSucc", Boolean.TRUE);
	        	
	        	JavaHttpClientUtils hcu = new JavaHttpClientUtils();
	        	
	        	String sLength = hcu.getData(sRetData, "length");
	        	
	        	// If the body has no length field, the result list stays empty but the call still
	        	// counts as successful.
	        	if (sLength != null){
	        		
	        		int length = Integer.valueOf(sLength);
		        	
		        	for(int i = 0; i < length; i++){
		        		Map mapRet = new HashMap();
		        		
		        		mapRet.put("phoneNum", hcu.getData(sRetData, new StringBuffer().append("phoneNum[").append(i).append("]").toString()));
		        		mapRet.put("dateTime", hcu.getData(sRetData, new StringBuffer().append("dateTime[").append(i).append("]").toString()));
		        		mapRet.put("isSucceedSend", hcu.getData(sRetData, new StringBuffer().append("isSucceedSend[").append(i).append("]").toString()));
		        		
		        		String contentRet = hcu.getData(sRetData, new StringBuffer().append("content[").append(i).append("]").toString());
		        		
		        		try {
		        			contentRet = URLDecoder.decode(contentRet, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						mapRet.put("content", contentRet);
						
						list.add(mapRet);
		        	}
	        	}
	        }

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from connecting, writing, reading or parsing marks the call as failed.
			map.put("bHttpSucc", Boolean.FALSE);
		}
		finally{
			if (wr != null) {
				try {
					wr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		map.put("listRet", list);
		
		// Every path stores one of the two Boolean constants, so the reference comparison works; a
		// false value throws HttpConnectionException instead of returning.
		Boolean bHttpSucc = (Boolean)map.get("bHttpSucc");
		
		//Http协议调用不成功
		if (bHttpSucc == Boolean.FALSE)
		  throw new HttpConnectionException("Http通信错误,调用失败!");
		
		// On success the map holds bHttpSucc and listRet, a list of maps with phoneNum, dateTime,
		// isSucceedSend and decoded content.
		return map;
	}

}
