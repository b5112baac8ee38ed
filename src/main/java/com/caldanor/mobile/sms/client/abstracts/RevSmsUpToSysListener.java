/*
 * Base class for upstream-message listeners registered with SmsRevUpToSys.
 */
package com.caldanor.mobile.sms.client.abstracts;

import com.caldanor.mobile.sms.client.interfaces.IRevSmsUpToSys;

public abstract class RevSmsUpToSysListener  implements IRevSmsUpToSys{

	public RevSmsUpToSysListener() {

	}

}
