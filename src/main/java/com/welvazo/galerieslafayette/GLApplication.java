/*
 * Runs once per process before any screen, initialising preferences, the payment API and the push
 * engine in that order.
 */
package com.welvazo.galerieslafayette;

import android.app.Application;

import com.welvazo.paymentapi.AppsApi;
import com.welvazo.pushsdk.ATPush;

/**
 * Sets up the stored preferences, the payment API client and the push SDK before any screen
 * starts, and hands the push SDK the receiver that shows its messages.
 */
public class GLApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		UserPrefs.init(this);
		AppsApi.init(this);
		ATPush.startTheEngine(this);
		// The engine is started on the line above, so the shared client exists here.
		ATPush.getSharedClient().setReceiver(PushReceiver.class);
	}
}
