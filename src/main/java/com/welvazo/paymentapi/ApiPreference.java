/*
 * Keeps one key string in memory and mirrors it in the app's default shared preferences. The value
 * read at construction therefore survives restarts, and every set writes it straight back.
 */
package com.welvazo.paymentapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ApiPreference {
        
        private final String TAG = ApiPreference.class.getSimpleName();
        
        private static final String PREFS_API_KEY = "api_key";
                
        private String apiKey;
        private Context context;
        
        public ApiPreference(Context c) {
                this.context = c;
                
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // Null when nothing has been stored yet; AppsApi treats null as having no key.
                apiKey = prefs.getString(PREFS_API_KEY, null);
                Log.i(TAG, "Loading API Key");
        }

        public String getApiKey() {
                return apiKey;
        }

        public void setApiKey(String apiKey) {
                this.apiKey = apiKey;
                
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PREFS_API_KEY, apiKey);
                // commit writes on the calling thread before returning. A null value removes the
                // stored entry.
                editor.commit();
                Log.i(TAG, "Saving API Key");
        }
        
}
