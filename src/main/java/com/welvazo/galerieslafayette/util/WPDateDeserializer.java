/*
 * Converts WPDate values to and from JSON strings in the pattern year-month-day, then 24-hour time
 * with seconds, for registration with Gson in both directions. Both directions use one lazily
 * created SimpleDateFormat.
 */
package com.welvazo.galerieslafayette.util;

import com.welvazo.galerieslafayette.model.WPDate;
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

public class WPDateDeserializer implements JsonDeserializer<WPDate>, JsonSerializer<WPDate> {

	/**
	 * Static, so every instance of this class shares one formatter once getDateFormat has created
	 * it.
	 */
	private static SimpleDateFormat format = null;

	private static SimpleDateFormat getDateFormat() {
		if (format == null) {
			// Locale.ENGLISH fixes the formatter's symbols so output does not vary with the device
			// locale.
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		}
		return format;
	}

	@Override
	public WPDate deserialize(JsonElement element, Type type,
	                          JsonDeserializationContext context)
			throws JsonParseException {
		WPDate wpDate = null;
		try {
			// Expects a JSON string primitive. Text that does not match the pattern raises
			// ParseException, which is printed, leaving null as the deserialized value.
			wpDate = new WPDate(getDateFormat().parse(element.getAsJsonPrimitive().getAsString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return wpDate;
	}

	@Override
	public JsonElement serialize(WPDate date, Type type,
	                          JsonSerializationContext context) {
		// DateFormat.format(Object) accepts only a Date or a Number, so this call relies on WPDate
		// being one of them.
		return new JsonPrimitive(getDateFormat().format(date));
	}
}
