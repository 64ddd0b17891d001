/*
 * Receives async results; onError only prints unless overridden.
 */
package com.welvazo.httpclient;

public abstract class AsyncCallback {

	public abstract void onComplete(HttpResponse response);

	public void onError(Exception e) {
		e.printStackTrace();
	}
}
