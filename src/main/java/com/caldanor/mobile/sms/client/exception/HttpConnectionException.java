package com.caldanor.mobile.sms.client.exception;

/**
 * Thrown when the SMS platform does not answer HTTP 200.
 */
public class HttpConnectionException extends Exception {

	public HttpConnectionException(String message) {
		super(message);
	}
}
