/*
 * Callback contract that receives a whole batch of per-number send results as one RevResultSet.
 */
package com.caldanor.mobile.sms.client.interfaces;

import com.caldanor.mobile.sms.client.beans.RevResultSet;

/**
 * 
 * 功能说明： 集中引入调用Bean,在其调用过程中就其需要的信息加以调用
 * 
 */
public interface ICallBackBeanToRevResult {
	public void callBackProcessRevResultSetMethod(RevResultSet revResultSet);
}
