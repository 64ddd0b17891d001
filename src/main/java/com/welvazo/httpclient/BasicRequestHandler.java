/*
 * The default handler: it opens a connection from the URL text, sets the method, Accept-Charset
 * and Content-Type, writes the body in one call and reads the whole answer into memory.
 */
package com.welvazo.httpclient;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Every hook over a plain HttpURLConnection. Subclasses override what they need, e.g. onError.
 */
public abstract class BasicRequestHandler implements RequestHandler {

	@Override
	public HttpURLConnection openConnection(String requestUrl) throws IOException {
		return (HttpURLConnection) new URL(requestUrl).openConnection();
	}

	@Override
	public void prepareConnection(HttpURLConnection conn, HttpMethod method, String contentType)
			throws IOException {
		// The enum constant's name is the method string, e.g. POST.
		conn.setRequestMethod(method.name());
		conn.setRequestProperty("Accept-Charset", UTF8);
		if (contentType != null) {
			conn.setRequestProperty("Content-Type", contentType);
		}
	}

	@Override
	public void writeStream(OutputStream outputStream, byte[] body) throws IOException {
		// Writes the whole array, matching the fixed length the client declared.
		outputStream.write(body);
	}

	@Override
	public byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read may return fewer bytes than the buffer holds, so the loop runs until -1; e.g. 10000
		// bytes may arrive as 4096, 4096 and 1808.
		while ((n = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Logs the failure and answers true: a request that got no answer may be tried again.
	 */
	@Override
	public boolean onError(HttpRequestException e) {
		Log.e("HttpClient", "Request failed", e);
		return true;
	}
}
