/*
 * Client-side push registration singleton. startTheEngine reads the app key, secret and sender id
 * from the ATPushConfig.properties asset and builds the shared ATPush. It then either starts GCM
 * registration or, when a GCM id exists but the server registration or stored device id is
 * missing, calls registerDevice on a background task. Every server call goes through httpPostToApi
 * with app_id, app_secret and platform added. Successful register or update replies store the
 * server's device id in PushPreferences, mark GCM as registered on server, then push the current
 * tags and alias. Tag, alias and geofencing setters change PushPreferences first, then sync to the
 * server or start or stop the proximity service.
 */
package com.welvazo.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.welvazo.httpclient.AsyncCallback;
import com.welvazo.httpclient.HttpResponse;
import com.welvazo.httpclient.ParameterMap;
import com.welvazo.httpclient.android.AndroidHttpClient;
import com.welvazo.pushsdk.service.ProximityAlertService;
import com.welvazo.pushsdk.utility.Utils;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ATPush {
	/**
	 * GCM sender id taken from the SENDER_ID property; set by startTheEngine and passed to
	 * GCMRegistrar.register.
	 */
	public static String senderId;
	private static final String PUSH_SERVER_URL = "https://api.example/v1/";
	private static final String PLATFORM_ID = "1";

	private static final String TAG = ATPush.class.getSimpleName();

	public static final String ACTION_PUSH_RECEIVED = "com.welvazo.pushsdk.intent.PUSH_RECEIVED";
	public static final String ACTION_REGISTRATION_FINISHED = "com.welvazo.pushsdk.intent.REGISTRATION_FINISHED";

	/**
	 * Created by startTheEngine; each call to startTheEngine that reads the config replaces it
	 * with a new instance.
	 */
	private static ATPush sharedClient;

	private String appId;
	private String appSecret;
	private String deviceToken;
	private PushPreferences preferences;
	private Context context;
	private Class<? extends BroadcastReceiver> receiver;
	/**
	 * Optional; only the register and update HTTP callbacks call it, each after a null check.
	 */
	private ATPushRegistrationListener mRegistrationListener;
	public void setRegistrationListener(
			ATPushRegistrationListener registrationListener) {
		mRegistrationListener = registrationListener;
	}

	public static interface ATPushRegistrationListener {
		public void onRegistrationSuccesful();

		public void onRegistrationFail();
	}

	/**
	 * Holds the most recent background registration task started by startTheEngine.
	 */
	private static AsyncTask<Void, Void, Void> registerTask;


	private ATPush(Context context, String appId, String appSecret) {
		super();
		this.appId = appId;
		this.appSecret = appSecret;

		this.context = context;
		// PushPreferences loads the saved device id, alias, tags and geofencing flag at
		// construction, so the instance starts with the last stored state.
		preferences = new PushPreferences(this.context);
	}

	public static void  startTheEngine(final Context context) {
		// GCMRegistrar.checkDevice and checkManifest throw when the device or manifest cannot
		// support GCM, which stops start-up before any config is read or state is created.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		Resources resources = context.getResources();
		
		AssetManager assetManager = resources.getAssets();
		Properties properties = null;
		// If the asset cannot be opened, properties stays null and the whole block below is
		// skipped, leaving sharedClient unset on a first run.
		try (InputStream inputStream = assetManager.open("ATPushConfig.properties")) {
		    properties = new Properties();
		    properties.load(inputStream);
		    System.out.println("The properties are now loaded");
		} catch (IOException e) {
		    System.err.println("Failed to open microlog property file");
		    e.printStackTrace();
		}
		if (properties != null) {
			String configAppKey = properties.getProperty("DEVELOPMENT_APP_KEY");
			String configAppSecret = properties.getProperty("DEVELOPMENT_APP_SECRET");
			senderId = properties.getProperty("SENDER_ID");
			
			sharedClient = new ATPush(context, configAppKey, configAppSecret);
			// The stored flag defaults to true, so on a fresh install this starts
			// ProximityAlertService; when the flag is false nothing is stopped here.
			if (sharedClient.isGeofencingEnabled()){
				sharedClient.setGeofencingEnabled(true);
			}
			
			final String regId = GCMRegistrar.getRegistrationId(context);
			// An empty id from getRegistrationId means no GCM registration exists yet, so
			// GCMRegistrar.register starts one with the configured sender id.
			if (regId.equals("")) {
				GCMRegistrar.register(context, senderId);
			} else {
				// With an existing GCM id, server registration is redone when GCM reports it is
				// not registered on server or when no device id was saved.
				if (!GCMRegistrar
						.isRegisteredOnServer(context)||sharedClient.preferences.getDeviceId()==null) {
					registerTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							boolean registered = false;
							try {
								sharedClient.registerDevice(regId);
								registered = true;
							} catch (Exception e) {
								Log.e(TAG, "Fail to register", e);
							}
							// Registration with the push server failed, so
							// drop the GCM registration as well
							if (!registered) {
								// Without a GCM id, the next startTheEngine goes back to
								// GCMRegistrar.register. Only exceptions thrown synchronously by
								// registerDevice get here; failures reported later in its HTTP
								// callback do not.
								GCMRegistrar.unregister(context);
							}
							return null;
						}
					};

					registerTask.execute((Void) null, null, null);

				}
			}

			// Also logs when regId is empty, that is, when registration was only just started.
			Log.i(TAG, "Registered Token:" + regId);
		}
	

	}

	/**
	 * Throws NullPointerException until startTheEngine has built the client, including when the
	 * config asset could not be read.
	 */
	public static ATPush getSharedClient() {
		if (sharedClient != null) {

		} else {
			throw new NullPointerException();
		}
		return sharedClient;
	}

	/**
	 * Stored only; nothing in this class reads it.
	 */
	public Class<? extends BroadcastReceiver> getReceiver() {
		return receiver;
	}

	public void setReceiver(Class<? extends BroadcastReceiver> receiver) {
		this.receiver = receiver;
	}

	/**
	 * Registers with the push server only when no device id is stored; otherwise the token is
	 * re-sent via updateDevice. Reply error 0 saves did, marks GCM as registered on server, pushes
	 * tags and alias and notifies success. Error 1062 saves the returned did and calls
	 * updateDevice, whose reply then drives the listener. Any other code notifies failure. A null
	 * response, or a body that is not valid JSON, only prints a trace.
	 */
	public void registerDevice(final String token) {

		if (preferences.getDeviceId() == null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("app_id", appId);
			params.put("app_secret", appSecret);
			params.put("platform", PLATFORM_ID);
			params.put("token", token);

			ATPush.httpPostToApi("device/register", params,
					new AsyncCallback() {

						@Override
						public void onComplete(HttpResponse httpResponse) {

							if (httpResponse != null) {
								try {
									JSONObject result = new JSONObject(
											httpResponse.getBodyAsString());
									switch (result.getInt("error")) {
									case 0:
										preferences.setDeviceId(result
												.getString("did"));
										GCMRegistrar.setRegisteredOnServer(
												context, true);
										updateTags();
										updateDeviceAlias();
										if (mRegistrationListener != null) {
											mRegistrationListener
													.onRegistrationSuccesful();
										}

										break;
									case 1062:
										preferences.setDeviceId(result
												.getString("did"));
										updateDevice(token);
										break;
									default:
										if (mRegistrationListener != null) {
											mRegistrationListener
													.onRegistrationFail();
										}
										break;
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					});
		} else {
			updateDevice(token);
		}

	}
	
	 
	/**
	 * Posts the token with the stored did to device/update_register. The did is read at call time,
	 * which is why the 1062 branch of registerDevice saves it first. Codes 0 and 1062 both run the
	 * same success steps as a fresh registration; any other code notifies failure.
	 */
	public void updateDevice(final String token) {
		this.deviceToken = token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("app_secret", appSecret);
		params.put("platform", PLATFORM_ID);
		params.put("token", deviceToken);
		params.put("did", preferences.getDeviceId());

		ATPush.httpPostToApi("device/update_register", params,
				new AsyncCallback() {

					@Override
					public void onComplete(HttpResponse httpResponse) {
						try {
							JSONObject result = new JSONObject(
									httpResponse.getBodyAsString());
							switch (result.getInt("error")) {
							case 0:
							case 1062:
								preferences.setDeviceId(result.getString("did"));
								GCMRegistrar.setRegisteredOnServer(context, true);
								updateTags();
								updateDeviceAlias();
								if (mRegistrationListener != null) {
									mRegistrationListener.onRegistrationSuccesful();
								}
								break;
							default:
								if (mRegistrationListener != null) {
									mRegistrationListener.onRegistrationFail();
								}
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Sends the stored did without a token. Only a reply of error 0 clears the saved did and marks
	 * GCM as not registered on server, so the next startTheEngine runs registration again.
	 */
	public void unregisterDevice() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("app_secret", appSecret);
		params.put("platform", PLATFORM_ID);
		params.put("did", preferences.getDeviceId());
		
		ATPush.httpPostToApi("device/update_register", params,
				new AsyncCallback() {

					@Override
					public void onComplete(HttpResponse httpResponse) {
						try {
							JSONObject result = new JSONObject(
									httpResponse.getBodyAsString());
							switch (result.getInt("error")) {
							case 0:
								preferences.setDeviceId(null);
								GCMRegistrar.setRegisteredOnServer(context, false);
								break;
							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		
	}

	/**
	 * The alias is saved locally before posting, so it stays set even if the request fails.
	 */
	public void setDeviceAlias(String deviceAlias) {
		preferences.setDeviceAlias(deviceAlias);
		updateDeviceAlias();
	}

	public void setDeviceTag(String tag) {
		// getTags returns the live set held by PushPreferences, so add changes it directly;
		// setTags then persists it and updateTags uploads the whole set. A tag already present
		// causes no write and no request.
		if (!preferences.getTags().contains(tag)) {
			HashSet<String> currentTags = preferences.getTags();
			currentTags.add(tag);
			preferences.setTags(currentTags);
			updateTags();
		}
	}

	/**
	 * Runs and posts even when oldTag is absent or newTag is already present; e.g. replacing "a"
	 * with "b" in {a, c} stores {b, c}.
	 */
	public void replaceDeviceTag(String oldTag, String newTag) {
		HashSet<String> currentTags = preferences.getTags();
		if (preferences.getTags().contains(oldTag)) {
			currentTags.remove(oldTag);
		}
		currentTags.add(newTag);
		preferences.setTags(currentTags);
		updateTags();
	}

	public void resetDeviceTagWithTag(String tag) {
		HashSet<String> newTag = new HashSet<String>();
		newTag.add(tag);
		resetDeviceTagWithTags(newTag);
	}

	/**
	 * Replaces the whole stored set with the given one, held by reference, and uploads it.
	 */
	public void resetDeviceTagWithTags(HashSet<String> tags) {
		preferences.setTags(tags);
		updateTags();
	}

	/**
	 * Sends the full tag set rather than a difference to tag/reset, so the server list is replaced
	 * by the local one; the response is ignored. It runs after each local tag change and after
	 * each successful register or update.
	 */
	private void updateTags() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("app_secret", appSecret);
		params.put("platform", PLATFORM_ID);
		params.put("did", preferences.getDeviceId());
		params.put("tags", Utils.convertListToString(preferences.getTags()));

		ATPush.httpPostToApi("tag/reset", params, new AsyncCallback() {

			@Override
			public void onComplete(HttpResponse httpResponse) {

			}
		});
	}

	/**
	 * Posts the stored alias, which is null if never set; the reply is parsed, but no branch acts
	 * on it.
	 */
	private void updateDeviceAlias() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("app_secret", appSecret);
		params.put("platform", PLATFORM_ID);
		params.put("did", preferences.getDeviceId());
		params.put("alias_name", preferences.getDeviceAlias());

		ATPush.httpPostToApi("device/alias", params, new AsyncCallback() {

			@Override
			public void onComplete(HttpResponse httpResponse) {
				try {
					JSONObject result = new JSONObject(
							httpResponse.getBodyAsString());
					switch (result.getInt("error")) {
					case 0:

						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * An absent tag causes no local write and no request.
	 */
	public void removeDeviceTag(String tag) {
		if (preferences.getTags().contains(tag)) {
			HashSet<String> currentTags = preferences.getTags();
			currentTags.remove(tag);
			preferences.setTags(currentTags);
			updateTags();
		}
	}

	/**
	 * Unlike the other tag methods, local tags are cleared only after the server replies with
	 * error 0; any other code or an unparseable body leaves them as they were.
	 */
	public void removeAllDeviceTag() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("app_secret", appSecret);
		params.put("platform", PLATFORM_ID);
		params.put("did", preferences.getDeviceId());
		ATPush.httpPostToApi("tag/remove_all", params, new AsyncCallback() {

			@Override
			public void onComplete(HttpResponse httpResponse) {
				try {
					JSONObject result = new JSONObject(
							httpResponse.getBodyAsString());
					switch (result.getInt("error")) {
					case 0:
						HashSet<String> currentTags = preferences.getTags();
						currentTags.clear();
						preferences.setTags(currentTags);
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	public void reportLocation(final double latitude, final double longitude,
			final int radius, final int count) {
		reportLocation(latitude, longitude, radius, count, new AsyncCallback() {

			@Override
			public void onComplete(HttpResponse httpResponse) {

				try {
					JSONObject result = new JSONObject(
							httpResponse.getBodyAsString());
					switch (result.getInt("error")) {
					case 0:

						JSONObject jsonFences = result
								.getJSONObject("fences");

					default:

						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		
	}

	/**
	 * Does nothing, and never calls handler, while no device id is stored. Coordinates are sent as
	 * decimal strings, e.g. 52.52 becomes "52.52"; radius and count are sent as integer strings.
	 */
	public void reportLocation(final double latitude, final double longitude,
			final int radius, final int count, final AsyncCallback handler) {
		if (preferences.getDeviceId() != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("app_id", appId);
			params.put("app_secret", appSecret);
			params.put("platform", PLATFORM_ID);
			params.put("did", preferences.getDeviceId());
			params.put("lat", String.valueOf(latitude));
			params.put("long", String.valueOf(longitude));
			params.put("radius", String.valueOf(radius));
			params.put("count", String.valueOf(count));
			ATPush.httpPostToApi("location/report", params, handler);
		}

	}

	/**
	 * Builds a new client for each call with a connection timeout of 10 * 1000 = 10000 ms. Each
	 * map entry is copied into a ParameterMap; a null data map sends params as null. function is
	 * passed to post together with the base URL set on the client.
	 */
	public static void httpPostToApi(String function, Map<String, String> data,
			AsyncCallback handler) {
		AndroidHttpClient httpClient = new AndroidHttpClient(PUSH_SERVER_URL);
		httpClient.setConnectionTimeout(10 * 1000);
		ParameterMap params = null;

		if (data != null) {
			Set<String> keys = data.keySet();
			Iterator<String> keyIter = keys.iterator();
			params = httpClient.newParams();
			while (keyIter.hasNext()) {
				Object key = keyIter.next();
				params.add(key.toString(), data.get(key));
			}
		}
		httpClient.post(function, params, handler);
	}

	public PushPreferences getPushPreferences() {
		return preferences;
	}

	public boolean isGeofencingEnabled() {
		return preferences.isGeofencingEnabled();
	}

	public void setGeofencingEnabled(boolean geofencingEnabled) {
		preferences.setGeofencingEnabled(geofencingEnabled);
		// The flag is persisted first; the same intent with the CheckLocation action then starts
		// or stops ProximityAlertService.
		final Intent i = new Intent(context, ProximityAlertService.class);
		i.setAction(Intents.CheckLocation.ACTION);
		if (geofencingEnabled) {
			context.startService(i);
		} else {
			context.stopService(i);
		}
	}

}
