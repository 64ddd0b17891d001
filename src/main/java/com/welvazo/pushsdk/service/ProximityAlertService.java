/*
 * Runs as a started, sticky service that registers itself for location updates from each enabled
 * provider, reports each fix to the push server, and broadcasts the fences of the reply that
 * contain the fix. onStartCommand starts a check with the newest last-known fix, onLocationChanged
 * feeds every later fix to the same checkLocation, and onDestroy ends the registration. listening
 * keeps a repeated start action from registering the listener twice.
 */
package com.welvazo.pushsdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.welvazo.httpclient.AsyncCallback;
import com.welvazo.httpclient.HttpResponse;
import com.welvazo.pushsdk.ATPush;
import com.welvazo.pushsdk.GsonParser;
import com.welvazo.pushsdk.Intents;
import com.welvazo.pushsdk.model.FenceLocation;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started with the check-location action while geofencing is on: it follows the device's
 * location, reports each fix to the push server and hands every fence of the reply that holds
 * the device, and was not visited before, to the app's receiver.
 */
public class ProximityAlertService extends Service implements LocationListener {

	/**
	 * Extra of the receiver's intent: the fence entered, as JSON.
	 */
	public static final String EXTRA_FENCE = "fence";

	/** Metres round the device within which the server is asked for fences. */
	private static final int REPORT_RADIUS = 1000;
	/**
	 * Passed to reportLocation next to the radius on every report.
	 */
	private static final int REPORT_COUNT = 10;
	/**
	 * Minimum time between updates for requestLocationUpdates: one minute in milliseconds.
	 */
	private static final long MIN_TIME = 60 * 1000;
	/**
	 * Minimum movement in metres before a new update is delivered.
	 */
	private static final float MIN_DISTANCE = 50;

	/**
	 * Both providers are asked when enabled; of their last-known fixes the newer one wins.
	 */
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private LocationManager locationManager;
	private boolean listening;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Other actions, and the null intent of a sticky restart, do nothing but keep the service
		// alive.
		if (intent != null && Intents.CheckLocation.ACTION.equals(intent.getAction())) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location newest = null;
			for (String provider : PROVIDERS) {
				if (!locationManager.isProviderEnabled(provider))
					continue;
				if (!listening) {
					locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
				}
				Location last = locationManager.getLastKnownLocation(provider);
				// Example: a GPS fix at time 1000 and a network fix at time 2000 pick the network
				// fix; a provider with no last fix is skipped.
				if (last != null && (newest == null || last.getTime() > newest.getTime())) {
					newest = last;
				}
			}
			listening = true;
			if (newest != null) {
				checkLocation(newest);
			}
		}
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Null when no check-location start ever ran, so there is nothing to remove.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		listening = false;
		super.onDestroy();
	}

	private void checkLocation(final Location location) {
		final Context context = getApplicationContext();
		ATPush.getSharedClient().reportLocation(location.getLatitude(), location.getLongitude(),
				REPORT_RADIUS, REPORT_COUNT, new AsyncCallback() {

					@Override
					public void onComplete(HttpResponse httpResponse) {
						try {
							JSONObject result = new JSONObject(httpResponse.getBodyAsString());
							// A non-zero error field ends the handling with no broadcasts.
							if (result.getInt("error") != 0)
								return;
							JSONObject jsonFences = result.getJSONObject("fences");
							// fences is a JSON object keyed by strings, not an array, so its keys
							// are walked.
							Iterator<String> keys = jsonFences.keys();
							while (keys.hasNext()) {
								// The fence's own JSON is kept so the broadcast passes it on
								// unchanged.
								String json = jsonFences.getJSONObject(keys.next()).toString();
								FenceLocation fence = GsonParser.getSharedParser().fromJson(json,
										FenceLocation.class);
								// Because of the && order, addVisitedFence runs only for fences
								// that hold the device, and a broadcast goes out only when it
								// returns false.
								if (holds(fence, location)
										&& !ATPush.getSharedClient().getPushPreferences()
												.addVisitedFence(fence)) {
									Class<? extends BroadcastReceiver> receiver = ATPush
											.getSharedClient().getReceiver();
									if (receiver != null) {
										Intent i = new Intent(context, receiver);
										i.setAction(ATPush.ACTION_PUSH_RECEIVED);
										i.putExtra(EXTRA_FENCE, json);
										context.sendBroadcast(i);
									}
								}
							}
						} catch (JSONException e) {
							// A malformed body stops the walk; broadcasts for fences already
							// handled stay sent.
							e.printStackTrace();
						}
					}
				});
	}

	private static boolean holds(FenceLocation fence, Location location) {
		float[] distance = new float[1];
		Location.distanceBetween(fence.getLatitude(), fence.getLongitude(),
				location.getLatitude(), location.getLongitude(), distance);
		// Inclusive: a device exactly 100 m from the centre of a fence of radius 100 counts as
		// inside.
		return distance[0] <= fence.getRadius();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Every later fix goes through the same report and check as the first one.
		checkLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
