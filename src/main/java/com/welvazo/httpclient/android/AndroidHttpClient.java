/*
 * Wires the async client with an AsyncTaskFactory and the default handler. The empty braces make
 * an anonymous subclass, because BasicRequestHandler is abstract.
 */
package com.welvazo.httpclient.android;

import com.welvazo.httpclient.AsyncHttpClient;
import com.welvazo.httpclient.BasicRequestHandler;

/**
 * The async client for Android: each request runs in an AsyncTask and its callback is called on
 * the main thread.
 */
public class AndroidHttpClient extends AsyncHttpClient {

	public AndroidHttpClient(String baseUrl) {
		super(new AsyncTaskFactory(), baseUrl, new BasicRequestHandler() {
		});
	}
}
