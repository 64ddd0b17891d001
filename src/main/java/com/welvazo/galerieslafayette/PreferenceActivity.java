/*
 * Builds the settings screen from R.xml.preferences and passes each change of the geofencing
 * setting to the push client as it happens.
 */
package com.welvazo.galerieslafayette;

import android.os.Bundle;
import android.preference.Preference;

import com.welvazo.pushsdk.ATPush;

/**
 * The settings screen. Its one setting turns geofencing on and off; the checkbox keeps its value
 * under the key the push SDK reads.
 */
public class PreferenceActivity extends android.preference.PreferenceActivity {

	private static final String KEY_GEOFENCING = "geofencing_enabled";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findPreference, which finds nothing until the XML is loaded.
		addPreferencesFromResource(R.xml.preferences);
		findPreference(KEY_GEOFENCING).setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						ATPush.getSharedClient().setGeofencingEnabled((Boolean) newValue);
						// True lets the preference keep the new value; false would reject it.
						return true;
					}
				});
	}
}
