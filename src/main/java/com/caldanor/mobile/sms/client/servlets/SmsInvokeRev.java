/*
 * Receives callback requests from the SMS platform and routes each one by its method parameter to
 * one of four handlers. Each handler reads named request parameters through VCHttpUtils,
 * URL-decodes message text as UTF-8, converts dotted timestamps with DateTime.dateTimeFormat and
 * parses numeric fields. It then fetches, from ComponentFactory, the Spring bean whose id came in
 * the request, and calls it. Batch handlers read indexed parameters, so a length of 2 means
 * phoneNum[0] and phoneNum[1]. ComponentFactory must already hold the Spring context, which
 * OnloadInitSmsBusiBean sets in its init.
 */
package com.caldanor.mobile.sms.client.servlets;

import com.caldanor.mobile.sms.client.SmsAsyncSend;
import com.caldanor.mobile.sms.client.SmsRevUpToSys;
import com.caldanor.mobile.sms.client.SmsSession;
import com.caldanor.mobile.sms.client.beans.RevResultSet;
import com.caldanor.mobile.sms.client.beans.RevResultSetItem;
import com.caldanor.mobile.sms.client.utils.ComponentFactory;
import com.caldanor.mobile.sms.client.utils.DateTime;
import com.caldanor.mobile.sms.client.utils.VCHttpUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 接收调用者回调接口的servlet,负责接收和调度系统回调的方法.
 * <p>
 * 
 * 1.客户端的回调函数,由短信服务中心定义接口参数和返回值.
 * <p>
 * 2.由本servlet去调度, 根据method值让调用者得到正确的调用结果.
 * <p>
 * 
 * 返回值: 无。
 */
public class SmsInvokeRev extends HttpServlet {

	// ~ Constructors
	// ===========================================================

	/** Constructor */
	public SmsInvokeRev() {
		super();
	}

	// ~ Methods
	// ================================================================

	/**
	 * 调用者回调接口服务中心的调用入口.
	 * 
	 * @param request
	 *            servlet请求参数
	 * @param response
	 *            servlet返回值到客户端
	 */
	public void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException,
			IOException {
		System.out.println("SmsInvokeRev执行");
		response.setContentType("text/html; charset=utf-8");
		System.out.println(request.getRemoteAddr());
		System.out.println(request.getRemotePort());
		System.out.println(request.getRemoteHost());
		System.out.println(request.getRequestURI());
		VCHttpUtils util = new VCHttpUtils(request, response);
		
		// The method value is matched ignoring case; a value matching none of the four names does
		// nothing, and no handler writes a response body.
		String method = util.getParameter("method");
		
		if (method.equalsIgnoreCase("callBackProcessRevSMSMethod")) {
			/** 短信接收返回消息回调方法 */
			callBackProcessRevSMSMethod(util);
		} else
		if (method.equalsIgnoreCase("callBackProcessRevSmsUpToSys")) {
			/** 短信上行回调方法 */
			callBackProcessRevSmsUpToSys(util);
		} else
		if (method.equalsIgnoreCase("callBackProcessSendFailMethod")) {
			/**短信提交失败后(因网络原因或服务器原因等)在一段时间间隔后再次调用服务中心进行短信重新发送*/
			callBackProcessSendFailMethod(util);
		} else
		if (method.equalsIgnoreCase("callBackProcessRevResultSetMethod")) {
			/** 短信提交整个任务的结果的回调方法,主要用于异步回调 */
			callBackProcessRevResultSetMethod(util);
		} 
	}
	
	/**
	 * 短信发送失败回调方法,根据length个数用循环获取每条短信的参数,并交给对应的SmsSession处理.
	 * <p>
	 * <BR>length:短信条数
	 * <BR>phoneNum[i]:手机号码
	 * <BR>content[i]:短信内容
	 * <BR>callBackBeanId[i]:调用者回调接口Bean的"全局Bean的id"
	 * <BR>sendType[i]:发送方法
	 * <BR>taskID[i]:短信发送流水号
	 * <BR>sessionID[i]:会话号
	 * <BR>stepID[i]:问答步骤号
	 * <BR>isActive[i]:是否主动发送的短信
	 * <BR>dateTime[i]:"yyyy.MM.dd.HH.mm.ss"格式日期
	 * <BR>sessionTimeLong[i]:多长时间内有效
	 * <BR>priority[i]:优先级
	 * <BR>callBackUri[i]:回调地址
	 * <BR>nReTryTimes[i]:尝试发送多少次
	 * <BR>nInterval[i]:重发间隔
	 * <BR>nHasRetryTimes[i]:以往尝试发送了多少次
	 * @param util 请求参数工具
	 */
	public void callBackProcessSendFailMethod(VCHttpUtils util) {
		// length gives the number of failed messages; every index from 0 to length-1 must carry
		// all the fields below, and a missing or non-numeric length makes parseInt throw.
		String length = util.getParameter("length");
		
		int n = Integer.parseInt(length);
		for (int i = 0; i < n; i++) {
			String phoneNum = util.getParameter(
					new StringBuffer().append("phoneNum").append("[").append(i).append("]").toString());
			String content = util.getParameter(
					new StringBuffer().append("content").append("[").append(i)
							.append("]").toString());
			// 解码处理
			try {
				// Message text arrives URL-encoded in UTF-8; Java always supports UTF-8, so the
				// catch is not expected to run.
				content = URLDecoder.decode(content, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			// Each index names its own bean, so messages in one request can go to different
			// SmsSession beans.
			String callBackBeanIdOfSmsSession = util.getParameter(
					new StringBuffer().append("callBackBeanId")
							.append("[").append(i).append("]").toString());
			util.getParameter(
					new StringBuffer().append("sendType")
							.append("[").append(i).append("]").toString());
			String taskID = util.getParameter(
					new StringBuffer().append("taskID")
							.append("[").append(i).append("]").toString());
			String sessionID = util.getParameter(
					new StringBuffer().append("sessionID")
							.append("[").append(i).append("]").toString());
			String stepID = util.getParameter(
					new StringBuffer().append("stepID")
							.append("[").append(i).append("]").toString());
			util.getParameter(
					new StringBuffer().append("isActive")
							.append("[").append(i).append("]").toString());
			String dateTime = util.getParameter(
					new StringBuffer().append("dateTime")
							.append("[").append(i).append("]").toString());
			
			//系统统一和短信服务的yyyyMMddHHmm相互交流
			dateTime = DateTime.dateTimeFormat(dateTime);
			
			// sessionTimeLong, priority, retry count, interval and past retry count are read as
			// strings here and parsed together below.
			String sSessionTimeLong = util.getParameter(
					new StringBuffer().append("sessionTimeLong")
							.append("[").append(i).append("]").toString());
			String sPriority = util.getParameter(
					new StringBuffer().append("priority")
							.append("[").append(i).append("]").toString());
			util.getParameter(
					new StringBuffer().append("callBackUri")
							.append("[").append(i).append("]").toString());
			
			String sReTryTimes = util.getParameter(
					new StringBuffer().append("nReTryTimes")
							.append("[").append(i).append("]").toString());
			String sInterval = util.getParameter(
					new StringBuffer().append("nInterval")
							.append("[").append(i).append("]").toString());
			String sHasRetryTimes = util.getParameter(
					new StringBuffer().append("nHasRetryTimes")
							.append("[").append(i).append("]").toString());
			
			// A bad numeric value throws NumberFormatException out of service, and items with
			// lower indexes have already been handed on.
			long sessionTimeLong = Long.parseLong(sSessionTimeLong);
			int priority = Integer.parseInt(sPriority);
			
			int nReTryTimes =  Integer.parseInt(sReTryTimes);
			long nInterval = Long.parseLong(sInterval);
			int nHasRetryTimes =  Integer.parseInt(sHasRetryTimes);
			
			// The named bean must be an SmsSession, or the cast throws ClassCastException.
			SmsSession smsSession = (SmsSession) ComponentFactory
					.getBean(callBackBeanIdOfSmsSession);
			
			// All values for this index reach the bean before the next index is read.
			smsSession.callBackProcessSendFailMethod(phoneNum, content, callBackBeanIdOfSmsSession,
					taskID, sessionID, stepID, sessionTimeLong, dateTime, priority,
					nReTryTimes,  nInterval,  nHasRetryTimes);
		}
	}
	
	/**
	 * 短信发送结果回调方法,通知发送方单条短信的发送结果.
	 * <p>
	 * <BR>phoneNum:手机号码
	 * <BR>content:短信内容
	 * <BR>callBackBeanId:调用者回调接口Bean的"全局Bean的id"
	 * <BR>taskID:短信发送流水号
	 * <BR>sessionID:会话号
	 * <BR>stepID:问答步骤号
	 * <BR>dateTime:"yyyy.MM.dd.HH.mm.ss"格式日期
	 * <BR>priority:优先级
	 * <BR>bSuccessed:是否发送成功,"1"表示成功
	 * <BR>nResult:短信结果码
	 * <BR>sResult:短信结果描述
	 * <BR>sendDateTime:发送时间
	 * <BR>planSendDateTime:计划发送时间
	 * @param util 请求参数工具
	 */
	public void callBackProcessRevSMSMethod(VCHttpUtils util) {

		String phoneNum = util.getParameter("phoneNum");
		String content = util.getParameter("content");
		// 解码处理
		try {
			content = URLDecoder.decode(content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		String callBackBeanIdOfSmsSession = util.getParameter("callBackBeanId");
		
		String taskID = util.getParameter("taskID");
		String sessionID = util.getParameter("sessionID");
		String stepID = util.getParameter("stepID");
		// dateTime becomes yyyyMMddHHmm when it has at least 16 characters; shorter values are
		// kept as they are.
		String dateTime = util.getParameter("dateTime");
		//系统统一和短信服务的yyyyMMddHHmm相互交流
		dateTime = DateTime.dateTimeFormat(dateTime);
		String sPriority = util.getParameter("priority");
		
		String sSuccessed = util.getParameter("bSuccessed");
		
		String strnResult = util.getParameter("nResult");
		String sResult = util.getParameter("sResult");
		
		String sendDateTime = util.getParameter("sendDateTime");
		//系统统一和短信服务的yyyyMMddHHmm相互交流
		sendDateTime = DateTime.dateTimeFormat(sendDateTime);
		// Send and planned-send times use the same conversion; a missing value becomes an empty
		// string.
		String planSendDateTime = util.getParameter("planSendDateTime");
		//系统统一和短信服务的yyyyMMddHHmm相互交流
		planSendDateTime = DateTime.dateTimeFormat(planSendDateTime);
		
		// 解码处理
		try {
			// The result description is URL-encoded like the content and is decoded the same way.
			sResult = URLDecoder.decode(sResult, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Priority and result code must be numeric; a missing or malformed value throws
		// NumberFormatException before any bean is looked up.
		int priority = Integer.parseInt(sPriority);
		
		int nResult = Integer.parseInt(strnResult);
		// Only the exact string "1" means success; any other value gives false.
		boolean bSuccessed = sSuccessed.equals("1");
		
		SmsSession smsSession = (SmsSession) ComponentFactory
				.getBean(callBackBeanIdOfSmsSession);
		smsSession.callBackProcessRevSMSMethod(phoneNum, content, taskID,
				sessionID, stepID, dateTime, priority,
				bSuccessed, nResult, sResult,sendDateTime,planSendDateTime);
	}
	
	/**
	 * 上行短信回调方法,把收到的上行短信交给对应的Bean处理.
	 * <p>
	 * <BR>phoneNum:手机号码
	 * <BR>content:短信内容
	 * <BR>callBackBeanId:接口方回调接口Bean的"全局Bean的id"
	 * <BR>taskID:短信发送流水号
	 * <BR>sessionID:会话号
	 * <BR>stepID:问答步骤号
	 * <BR>dateTime:"yyyy.MM.dd.HH.mm.ss"格式日期.上行时间
	 * <BR>priority:优先级
	 * @param util 请求参数工具
	 */
	public void callBackProcessRevSmsUpToSys(VCHttpUtils util) {

		String phoneNum = util.getParameter("phoneNum");
		String content = util.getParameter("content");
		// 解码处理
		try {
			content = URLDecoder.decode(content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String taskID = util.getParameter("taskID");
		String sessionID = util.getParameter("sessionID");
		String stepID = util.getParameter("stepID");
		String dateTime = util.getParameter("dateTime");
		//系统统一和短信服务的yyyyMMddHHmm相互交流
		dateTime = DateTime.dateTimeFormat(dateTime);
		String sPriority = util.getParameter("priority");
		// A missing or non-numeric priority stops the call here, before the bean lookup.
		int priority = Integer.parseInt(sPriority);

		// Unlike the other single-message handlers, the bean here must be an SmsRevUpToSys.
		String callBackBeanIdOfSmsUpToSys = util.getParameter("callBackBeanId");
		
		SmsRevUpToSys up = (SmsRevUpToSys) ComponentFactory
				.getBean(callBackBeanIdOfSmsUpToSys);
		up.callBackProcessRevSmsUpToSys(phoneNum, content, taskID,
				sessionID, stepID, dateTime, priority);
	}
	
	/**
	 * 根据短信异步或其他方式返回的一批结果,把其发送此接收到的结果集传递到限定的Bean中,实现工程和接口解藕.
	 * <p>
	 * <BR>length:请求参数个数
	 * <BR>phoneNum[i]:手机号码
	 * <BR>content[i]:短信内容
	 * <BR>callBackBeanId[0]:调用者回调接口Bean的"全局Bean的id"
	 * <BR>taskID[0]:短信发送流水号
	 * <BR>dateTime[0]:"yyyy.MM.dd.HH.mm.ss"格式日期.信息发送日期
	 * <BR>bSuccessed[i]:是否已经成功发送,"1"表示成功
	 * @param util 请求参数工具
	 */
	public void callBackProcessRevResultSetMethod(VCHttpUtils util) {
		
		String length = util.getParameter("length");
		
		// One RevResultSet collects the whole batch; its list gets one RevResultSetItem per index.
		RevResultSet rrs = new RevResultSet();
		String callBackBeanIdOfSmsAsyncSend = "";
		
		List list = new ArrayList();
		
		// A missing length is treated as 0, which yields an empty list and, because no bean id is
		// read, no callback.
		if (length == null)
			length = "0";
		
		// A non-numeric length still throws NumberFormatException.
		int n = Integer.parseInt(length);
		for(int i = 0; i < n; i++){
			// Task id, date and bean id belong to the whole batch and are read only from index 0;
			// absent values become empty strings.
			if (i == 0){
				callBackBeanIdOfSmsAsyncSend = util.getParameter("callBackBeanId[0]");
				callBackBeanIdOfSmsAsyncSend = (callBackBeanIdOfSmsAsyncSend == null ? "" : callBackBeanIdOfSmsAsyncSend);
				String taskID = util.getParameter("taskID[0]");
				taskID = (taskID == null ? "" : taskID);
				String dateTime = util.getParameter("dateTime[0]");
				dateTime = (dateTime == null ? "" : dateTime);
				//系统统一和短信服务的yyyyMMddHHmm相互交流
				dateTime = DateTime.dateTimeFormat(dateTime);
				
				rrs.setTaskID(taskID);
				rrs.setDateTime(dateTime);
			}
			
			String phoneNum = util.getParameter(
					new StringBuffer().append("phoneNum").append("[").append(i).append("]").toString());
			// A missing phone number or content becomes an empty string, so every item is filled.
			phoneNum = (phoneNum == null ? "" : phoneNum);
			String content = util.getParameter(
					new StringBuffer().append("content").append("[").append(i)
							.append("]").toString());
			content = (content == null ? "" : content);
			// 解码处理
			try {
				// Decoding happens after the null check, so absent content decodes to an empty
				// string.
				content = URLDecoder.decode(content, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			String successed = util.getParameter(
					new StringBuffer().append("bSuccessed")
							.append("[").append(i).append("]").toString());
			// "1".equals also copes with a missing flag, which counts as not sent.
			boolean bSuccessed = "1".equals(successed);

			RevResultSetItem rrsi = new RevResultSetItem();
			rrsi.setPhoneNum(phoneNum);
			rrsi.setContent(content);
			rrsi.setBSuccessed(bSuccessed);

			// Items keep request index order, so list position i matches phoneNum[i].
			list.add(rrsi);
		}
		
		rrs.setList(list);

		// An empty bean id (no items, or callBackBeanId[0] absent) means no SmsAsyncSend is
		// called.
		if (!callBackBeanIdOfSmsAsyncSend.equals("")) {
			SmsAsyncSend smsAsyncSend = (SmsAsyncSend) ComponentFactory
					.getBean(callBackBeanIdOfSmsAsyncSend);
			smsAsyncSend.callBackProcessRevResultSetMethod(rrs);
		}
	}
}
