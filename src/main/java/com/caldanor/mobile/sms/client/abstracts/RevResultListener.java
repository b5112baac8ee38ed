/*
 * Base class for send-result listeners registered with SmsAsyncSend.addRevSMSListener.
 */
package com.caldanor.mobile.sms.client.abstracts;

import com.caldanor.mobile.sms.client.interfaces.ICallBackBeanToRevResult;

public abstract class RevResultListener  implements ICallBackBeanToRevResult{

	public RevResultListener() {

	}
}
