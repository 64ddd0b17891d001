package com.welvazo.httpclient;

/**
 * Basic HTTP client using a {@link BasicRequestHandler} by default.
 */
public class BasicHttpClient extends AbstractHttpClient {

	/**
	 * An empty base URL means each request path must be complete.
	 */
	public BasicHttpClient() {
		this("");
	}

	public BasicHttpClient(String baseUrl) {
		// The default handler is a plain BasicRequestHandler.
		this(baseUrl, new BasicRequestHandler() {
		});
	}

	public BasicHttpClient(String baseUrl, RequestHandler handler) {
		super(baseUrl, handler);
	}
}
