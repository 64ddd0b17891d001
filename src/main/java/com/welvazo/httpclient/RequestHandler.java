/*
 * Splits sending a request into hooks: opening and preparing an HttpURLConnection, writing body
 * bytes, reading response bytes, and handling an HttpRequestException. The boolean result of the
 * last hook is left to its caller.
 */
package com.welvazo.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public interface RequestHandler {

	public static final String UTF8 = "UTF-8";

	public HttpURLConnection openConnection(String requestPath) throws IOException;

	public void prepareConnection(HttpURLConnection conn, HttpMethod method, String contentType) throws IOException;

	public void writeStream(OutputStream outputStream, byte[] body) throws IOException;

	public byte[] readStream(InputStream inputStream) throws IOException;

	public boolean onError(HttpRequestException e);
}
