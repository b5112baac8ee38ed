/*
 * Sends a form body as a raw HTTP/1.0 POST over a socket, keeps the whole reply only when a 200
 * shows in its first 20 characters, and splits an ampersand-separated string into name/value
 * pairs. PostData builds the request by hand and joins every response line into one string.
 * getData parses once into mapData and serves every later lookup from that map.
 */
package com.caldanor.mobile.sms.client.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取 JavaHttpClient
 * 实现功能：
 * 1：POST
 */
public class JavaHttpClientUtils  
{
	/**
	 * Filled on the first getData call that finds it empty; later calls reuse it and ignore the
	 * string they are given.
	 */
	private Map mapData = new HashMap(); 
	/**
	 * Set only after a successful PostData; it holds headers and body run together.
	 */
	private String postRetData = "";
	
	public boolean PostData(String host, String port, String methodPath, String data)
	{
        BufferedWriter wr = null;
        BufferedReader rd = null;
        try
		{
            System.out.println(data);
            int iport = Integer.parseInt(port);
            // Send the form data as a raw HTTP/1.0 POST over a plain socket

            InetAddress addr = InetAddress.getByName(host);
            Socket socket = new Socket(addr, iport);
            wr = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"UTF8"));
            
            wr.write(new StringBuffer("POST ").append(methodPath).append(" HTTP/1.0\r\n").toString());
            wr.write(new StringBuffer("Content-Length: ").append(data.length()).append("\r\n").toString());
            wr.write("Content-Type: application/x-www-form-urlencoded;charset=utf-8\r\n");
            wr.write("\r\n");
            //write the form data to the body
            wr.write(data);
            wr.flush();
            //read the returned response

            rd = new BufferedReader(new InputStreamReader(socket.getInputStream(),"UTF-8"));
            String line;
            String sResult = "";
            // readLine drops line breaks, so headers and body are joined with no separators; the
            // loop ends when the server closes the connection.
            while ((line = rd.readLine()) != null)
            {
              System.out.println(line);
              sResult = new StringBuffer(sResult).append(line).toString();
            }
            wr.close();
            rd.close();
            // 200 表明 web 服务器正常，程序正常，服务器中转成功。
            //300 表明 web 服务器转向
            //404 页面未找到
            String sStatusLine = sResult.substring(0,Math.min(20, sResult.length()));
            Matcher m1 = Pattern.compile("200", Pattern.CASE_INSENSITIVE).matcher(sStatusLine);
            if(!m1.find())
            {
            	return false;
            }
            this.postRetData = sResult;
        } 
		catch (Exception e) 
		{
            e.printStackTrace();
            // On any exception, both streams are closed if they were opened, and false is
            // returned.
            if(wr != null)
            {
            	try
				{
					wr.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
            }
            if(rd != null)
            {
            	try
				{
					rd.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
            }
            return false;
        }
		return true;
	}
	
	/**
	 * postRetData 
	 * parameterName: 返回字段名称
	 * **/
	public String getData(String postRetData,String parameterName)
	{
		if(mapData.isEmpty())
		{
			postRetData = postRetData.trim();
				//next split: &
			int nPos = postRetData.indexOf("&");
			// Trace for "a=1&b=2": the first pass stores a=1 and leaves "b=2"; the second finds no
			// "&", stores b=2, and substring(0) leaves the length unchanged, so the progress check
			// ends the loop.
			while(nPos >= 0 || !postRetData.equals(""))
			{
				int nLenParams_old = postRetData.length();
				String param = "";
				if(nPos == -1 && !postRetData.equals(""))
				{
					//not found, the last one...
					param = postRetData;
				}
				else
				{
					param = postRetData.substring(0,nPos);
				}
				//next split: =
		        int nPosSub = param.indexOf("=");
		        // A piece with no "=" is skipped; a repeated name keeps the last value.
		        if(nPosSub >= 0)
		        {
		        	//put
		        	mapData.put(param.substring(0,nPosSub), param.substring(nPosSub + 1,param.length()));
		        }
		        postRetData = postRetData.substring(nPos + 1,postRetData.length());
		        int nLenParams_new = postRetData.length();
		        if(nLenParams_new == nLenParams_old)
		        {
		        	//no progress, stop
		        	break;
		        }
		        //next split: &
		        nPos = postRetData.indexOf("&");
			}
		}
		// Null when the name was not in the parsed string.
		return (String) mapData.get(parameterName);
	}
	
}
