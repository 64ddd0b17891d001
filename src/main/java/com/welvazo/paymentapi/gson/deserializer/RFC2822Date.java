/*
 * Copies another Date's instant; a null argument keeps the construction-time timestamp.
 */
package com.welvazo.paymentapi.gson.deserializer;

import java.util.Date;

public class RFC2822Date extends Date {
  public RFC2822Date(Date date) {
    if (date != null) super.setTime(date.getTime());
  }
}
