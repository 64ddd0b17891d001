/*
 * Runs one request synchronously. It opens a connection through the handler, sets the timeouts,
 * lets the handler set the method and headers, writes the body if there is one, then reads the
 * status and body into an HttpResponse. Subclasses add threading and retries on top of execute.
 */
package com.welvazo.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Sends requests to baseUrl + path through the handler's hooks. Any HTTP status is an answer;
 * only a request that got none throws HttpRequestException.
 */
public abstract class AbstractHttpClient {

	/**
	 * Kept as "" for a null base, so the URL never begins with "null".
	 */
	protected String baseUrl = "";
	protected RequestHandler requestHandler;
	protected int connectionTimeout = 2000;
	protected int readTimeout = 8000;

	public AbstractHttpClient(String baseUrl, RequestHandler requestHandler) {
		if (baseUrl != null) {
			this.baseUrl = baseUrl;
		}
		this.requestHandler = requestHandler;
	}

	public HttpResponse execute(HttpRequest httpRequest) {
		return doHttpMethod(httpRequest.getPath(), httpRequest.getHttpMethod(),
				httpRequest.getContentType(), httpRequest.getContent());
	}

	protected HttpResponse doHttpMethod(String path, HttpMethod httpMethod, String contentType,
			byte[] content) {
		HttpURLConnection conn = null;
		try {
			conn = requestHandler.openConnection(baseUrl + path);
			conn.setConnectTimeout(connectionTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setUseCaches(false);
			requestHandler.prepareConnection(conn, httpMethod, contentType);
			if (content != null) {
				conn.setDoOutput(true);
				// Must be set before getOutputStream; the handler's writeStream must then write
				// exactly content.length bytes.
				conn.setFixedLengthStreamingMode(content.length);
				OutputStream out = conn.getOutputStream();
				try {
					requestHandler.writeStream(out, content);
				} finally {
					out.close();
				}
			}
			// Sends the request if the body step did not, and waits for the status.
			int status = conn.getResponseCode();
			// Error statuses have their body on the error stream.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] body = null;
			// The error stream can be null when an error status has no body; body then stays null.
			if (in != null) {
				try {
					body = requestHandler.readStream(in);
				} finally {
					in.close();
				}
			}
			return new HttpResponse(conn.getURL().toString(), status, body);
		} catch (IOException e) {
			throw new HttpRequestException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public ParameterMap newParams() {
		return new ParameterMap();
	}

	/**
	 * In milliseconds.
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
}
