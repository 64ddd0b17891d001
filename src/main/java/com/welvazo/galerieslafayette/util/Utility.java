/*
 * Static helpers that turn dates and amounts into display text. The date helpers go through
 * DateUtils with the caller's context, and the amount helper goes through the payment library's
 * Formatter.
 */
package com.welvazo.galerieslafayette.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.welvazo.paymentapi.Formatter;

import java.util.Date;

/**
 * Texts of dates and amounts shown in lists and card screens.
 */
public class Utility {

	/**
	 * Date and time in the device's style, e.g. "Mar 20, 2015, 10:00 AM".
	 */
	public static String formatDate(Context context, Date date) {
		// FORMAT_SHOW_TIME follows the device's 12- or 24-hour setting, read through the context.
		return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_TIME);
	}

	/**
	 * The day alone, for the period of a promotion, e.g. "Mar 20, 2015".
	 */
	public static String PromoformatDate(Context context, Date date) {
		// The same flags without the time, so the hour of the date is dropped.
		return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
	}

	/**
	 * A rupiah amount, e.g. "Rp. 150.000,00".
	 */
	public static String formatIDR(double amount) {
		return Formatter.convertToCurrencyFormat(amount);
	}
}
