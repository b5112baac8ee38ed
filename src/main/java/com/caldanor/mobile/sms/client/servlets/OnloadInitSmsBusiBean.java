/*
 * At servlet start-up, hands the web application's Spring context to ComponentFactory, then
 * fetches each bean listed in the initBusiBans property so those beans exist before any callback
 * request arrives.
 */
package com.caldanor.mobile.sms.client.servlets;

import com.caldanor.mobile.sms.client.utils.ComponentFactory;
import com.caldanor.mobile.sms.client.utils.Prop;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 
 * 功能说明： 初始化时注入ApplicationContext，并把系统配置的SmsBusiBeans加载到内存中
 * 
 */
public class OnloadInitSmsBusiBean extends HttpServlet {

	public OnloadInitSmsBusiBean() {
		super();
	}

	@Override
	public void init() throws ServletException {
		super.init();
		ApplicationContext ctx = WebApplicationContextUtils.
			getWebApplicationContext(this.getServletContext());
		ComponentFactory.setApplicationContext(ctx);

		System.out.println("Sms client ApplicationContext已注入！");

		String initbeans = Prop.getString("initBusiBans");
		// The list is split on commas without trimming, so "a, b" looks up "a" and " b".
		String[] beanIds = initbeans.split(",");
		for (int i = 0; i < beanIds.length; i++) {
			ComponentFactory.getBean(beanIds[i]);
		}
	}
}
