/*
 * Both directions share the pattern "EEE, dd MMM yyyy HH:mm:ss Z", so a written value reads back
 * to the same instant.
 */
package com.welvazo.paymentapi.gson.deserializer;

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
import java.util.Locale;

/**
 * Reads and writes RFC2822Date values as RFC 2822 texts, e.g. "Tue, 03 Jun 2014 10:15:00 +0700".
 * A text that does not parse gives null.
 */
public class RFC2822DateDeserializer implements JsonDeserializer<RFC2822Date>, JsonSerializer<RFC2822Date> {

	/**
	 * SimpleDateFormat is not thread-safe and the API parser runs on several threads, so each call
	 * makes its own. The English locale keeps day and month names independent of the device.
	 */
	private static SimpleDateFormat getDateFormat() {
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
	}

	@Override
	public RFC2822Date deserialize(JsonElement element, Type type,
	                               JsonDeserializationContext context)
			throws JsonParseException {
		RFC2822Date date = null;
		try {
			// The element must be a JSON primitive; an object or array throws from
			// getAsJsonPrimitive instead of giving null.
			date = new RFC2822Date(getDateFormat().parse(element.getAsJsonPrimitive().getAsString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public JsonElement serialize(RFC2822Date date, Type type,
	                             JsonSerializationContext context) {
		// Z writes the offset of the device's default time zone, so a value read as +0700 comes
		// back in the device's offset, at the same instant.
		return new JsonPrimitive(getDateFormat().format(date));
	}
}
