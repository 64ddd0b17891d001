/*
 * A Date copied from an existing Date by taking its milliseconds once, so later changes to the
 * source don't reach it; the source must not be null.
 */
package com.welvazo.galerieslafayette.model;

import java.util.Date;

/**
 * A date of the content API ("yyyy-MM-dd HH:mm:ss", read by WPDateDeserializer).
 */
public class WPDate extends Date {

	public WPDate(Date date) {
		super(date.getTime());
	}
}
