/*
 * Checked exception that carries either a message or a wrapped cause.
 */
package com.welvazo.paymentapi;

public class AppsApiException extends Exception {
	public AppsApiException(String s) {
		super(s);
	}

	public AppsApiException(Throwable e) {
		super(e);
	}
}
