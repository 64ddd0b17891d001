/*
 * Keeps the push state (device id, alias, tags, geofencing flag, visited fences) in memory and
 * mirrors it to the default SharedPreferences. The constructor loads every value once. Each setter
 * updates its field and writes it back with a synchronous commit, so the getters never re-read
 * storage. Tags are stored as a JSON array string, and visited fences as Gson JSON through
 * GsonParser's shared parser.
 */
package com.welvazo.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvazo.pushsdk.model.FenceLocation;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PushPreferences {
	private final String TAG = PushPreferences.class.getSimpleName();

	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String PREFS_DEVICE_ALIAS = "device_alias";
	private static final String PREFS_DEVICE_TAGS = "device_tags";
	private static final String PREFS_GEOFENCING_ENABLED = "geofencing_enabled";
	private static final String PREFS_VISITED_FENCE = "visited_fence";

	private String deviceId;
	private String deviceAlias;
	private HashSet<String> tags;
	private boolean geofencingEnabled;
	private List<FenceLocation> visitedFences;

	private Context context;

	@SuppressWarnings("unchecked")
	public PushPreferences(Context context) {
		this.context = context;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		deviceId = prefs.getString(PREFS_DEVICE_ID, null);
		Log.i(TAG, "Loading Device Id:" + deviceId);

		deviceAlias = prefs.getString(PREFS_DEVICE_ALIAS, null);
		Log.i(TAG, "Loading Device Alias:" + deviceAlias);

		String jsonTags = prefs.getString(PREFS_DEVICE_TAGS, null);

		// tags is non-null after construction: it starts empty and stays empty when nothing is
		// stored. Invalid JSON prints a trace and keeps whatever was added before the failure.
		tags = new HashSet<String>();
		if (jsonTags != null) {
			try {
				JSONArray array = new JSONArray(jsonTags);
				for (int i = 0; i < array.length(); i++) {
					tags.add(array.getString(i));
				}
				Log.i(TAG, "Loading Device Tags:" + tags.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Defaults to true when no value was ever saved.
		geofencingEnabled = prefs.getBoolean(PREFS_GEOFENCING_ENABLED, true);
		Log.i(TAG, "Geofencing enabled:" + geofencingEnabled);

		String jsonVisitedFences = prefs.getString(PREFS_VISITED_FENCE, null);
		// Stays null when no fences are stored, so getVisitedFences returns null until a fence is
		// added or set.
		visitedFences = null;
		if (jsonVisitedFences != null) {
			Type collectionType = new TypeToken<List<FenceLocation>>() {
			}.getType();
			visitedFences = GsonParser.getSharedParser().fromJson(
					jsonVisitedFences, collectionType);
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFS_DEVICE_ID, deviceId);
		editor.commit();
		Log.i(TAG, "Saving DeviceId:" + deviceId);

	}

	public String getDeviceAlias() {
		return deviceAlias;
	}

	public void setDeviceAlias(String deviceAlias) {
		this.deviceAlias = deviceAlias;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFS_DEVICE_ALIAS, deviceAlias);
		editor.commit();
		Log.i(TAG, "Saving Device Alias:" + deviceAlias);

	}

	/**
	 * Returns the live set, not a copy; a caller that changes it must call setTags for the change
	 * to be saved.
	 */
	public HashSet<String> getTags() {
		return tags;
	}

	public void setTags(HashSet<String> tags) {
		this.tags = tags;
		// e.g. {news, sports} is saved as ["news","sports"]; the order follows HashSet iteration
		// and is not fixed.
		JSONArray array = new JSONArray(tags);
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFS_DEVICE_TAGS, array.toString());
		editor.commit();
		Log.i(TAG, "Saving Tags:" + tags.toString());

	}

	public boolean isGeofencingEnabled() {
		return geofencingEnabled;
	}

	public void setGeofencingEnabled(boolean geofencingEnabled) {
		this.geofencingEnabled = geofencingEnabled;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREFS_GEOFENCING_ENABLED, geofencingEnabled);
		editor.commit();

		Log.i(TAG, "Geofencing is:" + geofencingEnabled);
	}

	public List<FenceLocation> getVisitedFences() {
		return visitedFences;
	}

	public void setVisitedFences(List<FenceLocation> visitedFences) {
		this.visitedFences = visitedFences;
		String jsonVisitedFences = GsonParser.getSharedParser().toJson(
				visitedFences);
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFS_VISITED_FENCE, jsonVisitedFences);
		editor.commit();

		Log.i(TAG, "Saving Fences:" + jsonVisitedFences);
	}

	/**
	 * Returns true when an equal fence is already listed, and false after adding visitedFence.
	 * While scanning, other fences whose end date is before now are removed, and i-- stops the
	 * next element from being skipped after a removal. Example: with [A expired, B] and adding B,
	 * A is removed at i=0, i goes back to 0, B matches, and the result is true. The list is saved
	 * only when the fence is new, so pruning done on a duplicate stays in memory until the next
	 * save.
	 */
	public boolean addVisitedFence(FenceLocation visitedFence) {
		boolean exist = false;

		if (visitedFences == null)
			visitedFences = new ArrayList<FenceLocation>();
		for (int i = 0; i < visitedFences.size(); i++) {
			if (visitedFences.get(i).equals(visitedFence)) {
				exist = true;
			} else {
				// remove fences whose end date has already passed
				if (visitedFences.get(i).getEndDate()
						.before(Calendar.getInstance().getTime())) {
					visitedFences.remove(i);
					i--;
				}
			}
		}

		if (!exist) {
			visitedFences.add(visitedFence);
			setVisitedFences(visitedFences);
		}

		return exist;

	}

}
