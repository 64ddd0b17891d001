/*
 * Adds two ways of running requests on top of execute: post hands a request to an executor from
 * the factory, and tryMany repeats a failing request on the calling thread.
 */
package com.welvazo.httpclient;

/**
 * Runs each request on an executor of its factory; the answer or the failure reaches the
 * callback.
 */
public class AsyncHttpClient extends AbstractHttpClient {

	/**
	 * Attempts per request while the handler's onError allows another.
	 */
	private static final int MAX_ATTEMPTS = 3;

	protected AsyncRequestExecutorFactory execFactory;

	public AsyncHttpClient(AsyncRequestExecutorFactory factory, String baseUrl,
			RequestHandler handler) {
		super(baseUrl, handler);
		this.execFactory = factory;
	}

	public void post(String path, ParameterMap params, AsyncCallback callback) {
		execFactory.getAsyncRequestExecutor(this, callback).execute(new HttpPost(path, params));
	}

	/**
	 * The handler's onError hears every failure; while it answers true the request is tried
	 * again, up to MAX_ATTEMPTS times, waiting a little longer each time. The last failure is
	 * thrown.
	 */
	public HttpResponse tryMany(HttpRequest httpRequest) {
		// The waits are 500 ms after the first failure and 1000 ms after the second; the third
		// failure is thrown.
		for (int attempt = 1;; attempt++) {
			try {
				return execute(httpRequest);
			} catch (HttpRequestException e) {
				if (!requestHandler.onError(e) || attempt >= MAX_ATTEMPTS) {
					throw e;
				}
				try {
					// An interrupt ends the retries with the request's failure.
					Thread.sleep(500L * attempt);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}
}
