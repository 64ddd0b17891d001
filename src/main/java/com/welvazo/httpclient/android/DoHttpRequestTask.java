/*
 * Runs one HTTP request off the main thread. execute hands the request to doInBackground, which
 * calls the client's tryMany; the framework then passes the response to onComplete, or passes the
 * saved exception to onError if the task was cancelled. Each instance can run only once, because
 * AsyncTask rejects a second execute.
 */
package com.welvazo.httpclient.android;

import android.os.AsyncTask;

import com.welvazo.httpclient.AsyncCallback;
import com.welvazo.httpclient.AsyncHttpClient;
import com.welvazo.httpclient.AsyncRequestExecutor;
import com.welvazo.httpclient.HttpRequest;
import com.welvazo.httpclient.HttpResponse;

public class DoHttpRequestTask extends AsyncTask<HttpRequest, Void, HttpResponse>
		implements AsyncRequestExecutor {
	private AsyncHttpClient client;
	private AsyncCallback callback;
	private Exception savedException;

	public DoHttpRequestTask(AsyncHttpClient httpClient, AsyncCallback callback) {
		this.client = httpClient;
		this.callback = callback;
	}
	
	@Override
	protected HttpResponse doInBackground(HttpRequest... requests) {

		try {
			// Only the first request is used. A null or empty array becomes an exception so that
			// it reaches the same error path as a failed request.
			if (requests != null && requests.length > 0) {
				HttpRequest request = requests[0];
				HttpResponse response = client.tryMany(request);
				return response;
			} else {
				throw new IllegalArgumentException("DoHttpRequestTask takes exactly one argument of type HttpRequest");
			}
		} catch (Exception e) {
			// keep the error for onCancelled, which reports it to the callback
			this.savedException = e;
			// Cancelling makes the framework call onCancelled instead of onPostExecute, so the
			// null returned below never reaches onComplete.
			cancel(true);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(HttpResponse result) {
		this.callback.onComplete(result);
	}
	
	@Override
	protected void onCancelled() {
		this.callback.onError(this.savedException);
	}
	
	@Override
	public void execute(HttpRequest request) {
		super.execute(request);
	}
}
