/*
 * Holds a static helper that turns the push tag set into one string.
 */
package com.welvazo.pushsdk.utility;

import java.util.Set;

public class Utils {

	/**
	 * The tags joined by commas, the form the push server reads; an empty set gives "".
	 */
	public static String convertListToString(Set<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String item : list) {
			// A comma goes before every item but the first: the tags a and b give "a,b"; the order
			// is that of the set's iterator.
			if (sb.length() > 0)
				sb.append(',');
			sb.append(item);
		}
		return sb.toString();
	}
}
