/*
 * Stand-in for Google Cloud Messaging's client registrar (com.google.android.gcm.GCMRegistrar),
 * which no registry serves. It has only the calls ATPush makes. There is no GCM service here:
 * register issues a registration id on the device itself, keeps it in SharedPreferences and hands
 * it to the app's GCMIntentService, as GCM would once its server answered.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welvazo.pushsdk.service.GCMIntentService;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * GCM needs Android 2.2 (API 8) or later.
	 */
	public static void checkDevice(Context context) {
		// Only the API level is checked; the library also throws when the Google Services
		// Framework package is not installed.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * The manifest must declare the package's C2D_MESSAGE permission and the intent service that
	 * receives what GCM delivers.
	 */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		try {
			pm.getServiceInfo(new ComponentName(context, GCMIntentService.class), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No service " + GCMIntentService.class.getName()
					+ " in the manifest");
		}
	}

	/**
	 * "" while the device has no registration id.
	 */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		StringBuilder senders = new StringBuilder();
		for (String senderId : senderIds) {
			senders.append(senderId);
		}
		String regId = senders + ":" + UUID.randomUUID().toString();
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();

		Intent intent = new Intent(context, GCMIntentService.class);
		intent.setAction(GCMIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMIntentService.EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	public static void unregister(Context context) {
		// The id is dropped at once and GCMIntentService is not told, where the library asks GCM
		// to unregister and reports the result to the service.
		prefs(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_ON_SERVER).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
