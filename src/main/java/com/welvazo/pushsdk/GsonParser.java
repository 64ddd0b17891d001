/*
 * Lazily builds one shared Gson with DateDeserializer registered for Date, so every caller reads
 * and writes dates in the same pattern.
 */
package com.welvazo.pushsdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GsonParser {

	private static Gson gsonParser;

	public static Gson getSharedParser() {
		if (gsonParser == null) {
			GsonBuilder gsonb = new GsonBuilder();
			DateDeserializer ds = new DateDeserializer();

			gsonb.registerTypeAdapter(Date.class, ds);

			gsonParser = gsonb.create();
		}

		return gsonParser;
	}
}
