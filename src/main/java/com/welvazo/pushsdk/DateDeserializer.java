/*
 * Gson adapter that reads and writes Date as text in the pattern yyyy-MM-dd'T'HH:mm:ssZ with the
 * English locale, where Z is a numeric offset such as +0000. Both directions share one lazily
 * created static formatter. A string that does not match makes deserialize print the trace and
 * return null instead of throwing.
 */
package com.welvazo.pushsdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer<Date>,
		JsonSerializer<Date> {

	private static SimpleDateFormat format = null;

	private static SimpleDateFormat getDateFormat() {
		if (format == null) {
			format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
					Locale.ENGLISH);
		}

		return format;
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		Date date = null;
		try {
			date = getDateFormat().parse(
					json.getAsJsonPrimitive().getAsString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext context) {
		return new JsonPrimitive(getDateFormat().format(src));
	}
}
