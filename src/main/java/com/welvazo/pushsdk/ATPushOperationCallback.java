/*
 * Abstract operation callback: subclasses handle success and coded failure; onError prints the
 * stack trace.
 */
package com.welvazo.pushsdk;

public abstract class ATPushOperationCallback {

	public abstract void onSuccesful();

	public abstract void onFailed(int errorCode);

	public void onError(Exception e) {
		e.printStackTrace();
	}

}
