/*
 * Handles the push SDK's broadcast in one of two ways: a fence payload is parsed and stored, and
 * anything else becomes a tappable notification whose visibility extra tells MainActivity which
 * screen to open.
 */
package com.welvazo.galerieslafayette;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.welvazo.pushsdk.ATPush;
import com.welvazo.pushsdk.model.FenceLocation;
import com.welvazo.pushsdk.service.ProximityAlertService;

/**
 * Gets what the push SDK hands on. A fence the device entered becomes the News ticker. A message
 * is shown as notification 0, which opens the Inbox ("private") or the Promotions ("public"); the
 * default preferences record it, so opening that screen from the menu removes it.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (!ATPush.ACTION_PUSH_RECEIVED.equals(intent.getAction()))
			return;

		String fence = intent.getStringExtra(ProximityAlertService.EXTRA_FENCE);
		// A fence payload takes precedence: it is stored and no notification is shown.
		if (fence != null) {
			UserPrefs.getShared().setGeoBillboard(com.welvazo.pushsdk.GsonParser
					.getSharedParser().fromJson(fence, FenceLocation.class));
			return;
		}

		String visibility = intent.getStringExtra("visibility");
		String message = intent.getStringExtra("message");

		Intent open = new Intent(context, MainActivity.class);
		open.putExtra("visibility", visibility);
		// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings back
		// an existing MainActivity instead of stacking another.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its visibility
		// extra is replaced by the latest message's.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The icon is the inbox one only for "private", in any letter case; a null or any other
		// visibility gets the promotions icon.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon("private".equalsIgnoreCase(visibility) ? R.drawable.icon_inbox
						: R.drawable.icon_promotions)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, builder.build());

		// commit writes synchronously, so the flag is stored before onReceive returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("is_notification_exist", true)
				.putString("visibility", visibility)
				.commit();
	}
}
