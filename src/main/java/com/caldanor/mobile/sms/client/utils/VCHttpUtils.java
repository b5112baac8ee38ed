/*
 * Wraps one servlet request and response for exchanges in GBK. The constructor sets the character
 * encoding on both and takes the response writer. getParameter reads the body once, puts the query
 * string in front of it, and caches the parsed pairs in param_map. setData then writes name=value
 * pairs to that writer, joined by "&". The request encoding must be set before the body is read,
 * because getParameter decodes with request.getCharacterEncoding().
 */
package com.caldanor.mobile.sms.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * http 通信工具类
 * 实现功能：
 * 1：getParameter
 * 2：setData
 * 
 */
public class VCHttpUtils
{

	/**
	 * 接收 方 request
	 * */
	private HttpServletRequest request;
	/**
	 * 发送方 response
	 * */
	private HttpServletResponse response;
	/**
	 * Stays null until the first getParameter call that reads the input stream.
	 */
	private Map param_map; 
	private PrintWriter out;
	
	/**
	 * 首次发送数据量标志，每次重新构造实例后该值应复位为初始化状态
	 * */
	private boolean bFirstOutData =  true;
	
	/**
	 * 初始化 VCHttpUtils 类
	 * **/
	public VCHttpUtils(HttpServletRequest request, HttpServletResponse response)
	{
		this.request = request;
		this.response = response;
		try
		{
			// This runs before any input is read, so the charset lookup in getParameter sees GBK.
			request.setCharacterEncoding("GBK");
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		this.response.setCharacterEncoding("GBK");
		this.response.setContentType("text/html");
		try
		{
			out = this.response.getWriter();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 截取请求数据 get、post 
	 * */
	public String getParameter(String parameterName)
	{
		if(this.param_map == null)
		{
			//next split: &
			int nBufSize = 1024;
			byte [] buffer =new byte[nBufSize];
			byte[] bt = null;
			int nByteBuffer; 
			ByteArrayOutputStream byteArray = null;
			try
			{
				ServletInputStream ins = request.getInputStream();
				byteArray = new ByteArrayOutputStream();
				while((nByteBuffer = ins.read(buffer)) > 0)
		        {
					byteArray.write(buffer, 0, nByteBuffer);
		        	byteArray.flush();
		        }
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if(byteArray != null)
			{
				bt = byteArray.toByteArray();
			}
			// Null only when getInputStream threw; param_map then stays null, so the next call
			// tries again.
			if(bt == null)
			{
				return null;//get post 数据都没有，返回空
			}
			String params = new String(bt, java.nio.charset.Charset.forName(request.getCharacterEncoding()));
			if(request.getQueryString() != null)
			{
				// With query "q=1" and body "x=2", the parsed text is "q=1&x=2".
				params = request.getQueryString() + "&" + params;
			}
			//prepare data
			params = params.trim();
			this.param_map = new HashMap();
			int nPos = params.indexOf("&");
			// Trace for "q=1&" from an empty body: "q=1" is stored and an empty string is left, so
			// the loop condition fails and the loop stops.
			while(nPos >= 0 || !params.equals(""))
			{
				int nLenParams_old = params.length();
				String param = "";
				
				if(nPos == -1 && !params.equals(""))
				{
					//not found, the last one...
					param = params;
				}
				else
				{
					param = params.substring(0,nPos);
				}
				//next split: =
		        int nPosSub = param.indexOf("=");
		        if(nPosSub >= 0)
		        {
		        	//put
		        	this.param_map.put(param.substring(0,nPosSub), param.substring(nPosSub + 1,param.length()));
		        }
		        
		        params = params.substring(nPos + 1,params.length());
		        int nLenParams_new = params.length();
		        if(nLenParams_new == nLenParams_old)
		        {
		        	//no progress, stop
		        	break;
		        }
				nPos = params.indexOf("&");
			}
		}
		// Values are returned as they appear, with no percent-decoding.
		return (String)this.param_map.get(parameterName);
	}
	
	/**
	 * 完成构造数据传递格式【入参】
	 * 目的：方便后续维护参数传递格式
	 * 传递参数间 "&" 分割； 参数=参数值
	 * 例如：a=123&b=简单测试&c=$&d=$
	 * **/
	public void setData(String sParameter, String sValue)
	{
		// Two calls, ("a","1") then ("b","2"), write a line separator and then "a=1&b=2".
		if(this.bFirstOutData)
		{
			out.println();
			out.print(new StringBuffer(sParameter).append("=").append(sValue).toString());
			this.bFirstOutData = false;
		}
		else
		{
			out.print("&");
			out.print(new StringBuffer(sParameter).append("=").append(sValue).toString());
		}
	}
	
	
}
