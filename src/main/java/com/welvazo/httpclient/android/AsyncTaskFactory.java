/*
 * Gives the HTTP client layer an executor that runs on an Android background task, and ties each
 * new task to one client and one callback.
 */
package com.welvazo.httpclient.android;

import com.welvazo.httpclient.AsyncCallback;
import com.welvazo.httpclient.AsyncHttpClient;
import com.welvazo.httpclient.AsyncRequestExecutor;
import com.welvazo.httpclient.AsyncRequestExecutorFactory;

public class AsyncTaskFactory implements AsyncRequestExecutorFactory {

	@Override
	public AsyncRequestExecutor getAsyncRequestExecutor(AsyncHttpClient httpClient, AsyncCallback callback) {
		return new DoHttpRequestTask(httpClient, callback);
	}

}
