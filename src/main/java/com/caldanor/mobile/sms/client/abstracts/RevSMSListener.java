/*
 * Base class for session listeners registered with SmsSession.addRevSMSListener.
 */
package com.caldanor.mobile.sms.client.abstracts;

import com.caldanor.mobile.sms.client.interfaces.ICallBackBeanToRevSMS;

public abstract class RevSMSListener  implements ICallBackBeanToRevSMS{

	public RevSMSListener() {

	}
}
