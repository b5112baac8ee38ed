/*
 * Holds one Spring ApplicationContext in a static field and looks beans up by name from it.
 * setApplicationContext must run first, which the start-up servlet does; until then every lookup
 * throws IllegalStateException.
 */
package com.caldanor.mobile.sms.client.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

/**
 * 功能说明： 组件获取工厂类，通过spring中的applicationContext来获取组件实例
 * 实现方式： 必须将applicationContext
 * 在所有组件调用这个组件工厂之前注入
 * 
 */
public class ComponentFactory {
	/** applicationContext上下文对象 */
	private static ApplicationContext appContext;

	/**
	 * 功能：设置applicationContext
	 * 
	 * @param applicationContext
	 * @throws BeansException
	 */
	public static void setApplicationContext(
			ApplicationContext applicationContext) throws BeansException {
		appContext = applicationContext;
	}

	/**
	 * 功能：获取applicationContext
	 * 
	 * @return applicationContext
	 */
	public static ApplicationContext getApplicationContext() {
		checkApplicationContext();
		return appContext;
	}

	/**
	 * 功能：根据beanName获取Bean组件
	 * 
	 * @param beanName
	 *            String
	 * @return Object
	 */
	public static Object getBean(String beanName) {
		checkApplicationContext();
		// An unknown name fails inside Spring with a BeansException rather than returning null.
		return appContext.getBean(beanName);
	}

	/** 检查appContext是否为null */
	private static void checkApplicationContext() {
		if (appContext == null)
			throw new IllegalStateException("applicaitonContext未注入");
	}
}
