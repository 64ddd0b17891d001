/*
 * An immutable answer record; getBody returns the stored array itself, so changes to that array
 * show in later calls.
 */
package com.welvazo.httpclient;

import java.io.UnsupportedEncodingException;

/**
 * The server's answer: status and body, whatever the status.
 */
public class HttpResponse {

	/**
	 * The URL of the connection the answer was read from.
	 */
	private final String url;
	private final int status;
	private final byte[] body;

	public HttpResponse(String url, int status, byte[] body) {
		this.url = url;
		this.status = status;
		this.body = body;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}

	public byte[] getBody() {
		return body;
	}

	/**
	 * Null when the answer had no body.
	 */
	public String getBodyAsString() {
		if (body == null)
			return null;
		try {
			// Decodes as RequestHandler.UTF8, whatever charset the server named.
			return new String(body, RequestHandler.UTF8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
