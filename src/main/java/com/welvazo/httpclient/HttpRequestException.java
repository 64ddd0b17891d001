/*
 * An unchecked wrapper for a request's IOException, so callers need not declare it; tryMany
 * catches it to retry.
 */
package com.welvazo.httpclient;

import java.io.IOException;

/**
 * A request that got no HTTP answer: the connection failed, timed out or broke off.
 */
public class HttpRequestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HttpRequestException(IOException cause) {
		super(cause);
	}
}
