package com.caldanor.mobile.sms.client.utils.Uuid;

/**
 * A GUID fixed when the instance is made, written in the 8-4-4-4-12 hex form.
 */
public class MyUUID {
	private final String guid = java.util.UUID.randomUUID().toString();

	public String toString() {
		return guid;
	}
}
