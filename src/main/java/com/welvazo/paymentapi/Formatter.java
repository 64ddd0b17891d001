/*
 * Formats a number as Indonesian-language currency text.
 */
package com.welvazo.paymentapi;

import java.text.NumberFormat;
import java.util.Locale;

public final class Formatter {
	public static String convertToCurrencyFormat(double value) {
		NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("id"));
		// Any generic currency sign in the output becomes "Rp. ".
		String result = nf.format(value).replace("\u00a4","Rp. ");
		return result;
	}
}
