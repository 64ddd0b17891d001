/*
 * Takes GCM intents on the IntentService worker thread, one at a time, and picks a branch by
 * action: registration ids go to the shared ATPush client, and messages are sent on as broadcasts
 * to the receiver class the client holds.
 */
package com.welvazo.pushsdk.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.welvazo.pushsdk.ATPush;

/**
 * Takes what GCM delivers: a registration id goes to the push server through registerDevice, a
 * message goes with all its extras to the app's receiver.
 */
public class GCMIntentService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			// A registration intent without a registration_id extra never reaches registerDevice.
			if (regId != null) {
				ATPush.getSharedClient().registerDevice(regId);
			}
		} else if (ACTION_MESSAGE.equals(intent.getAction())) {
			Class<? extends BroadcastReceiver> receiver = ATPush.getSharedClient().getReceiver();
			// Without a receiver class, or with no extras, the message is dropped silently.
			if (receiver != null && intent.getExtras() != null) {
				// The explicit intent reaches only the given receiver class; ProximityAlertService
				// sends the same ACTION_PUSH_RECEIVED with a fence extra, so the receiver tells a
				// fence apart from a GCM message by the extras.
				Intent i = new Intent(getApplicationContext(), receiver);
				i.setAction(ATPush.ACTION_PUSH_RECEIVED);
				i.putExtras(intent.getExtras());
				sendBroadcast(i);
			}
		}
	}
}
