/*
 * Creates an AsyncRequestExecutor bound to the given client and callback.
 */
package com.welvazo.httpclient;

public interface AsyncRequestExecutorFactory {

	AsyncRequestExecutor getAsyncRequestExecutor(AsyncHttpClient asyncHttpClient, AsyncCallback callback);
}
