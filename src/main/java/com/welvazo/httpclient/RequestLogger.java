/*
 * Hooks for logging requests, responses and messages; isLoggingEnabled reports whether logging is
 * on.
 */
package com.welvazo.httpclient;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface RequestLogger {

	public void logRequest(HttpURLConnection conn, Object postBody) throws IOException;

	public void logResponse(HttpResponse response);

	public void log(String message);

	public boolean isLoggingEnabled();
}
