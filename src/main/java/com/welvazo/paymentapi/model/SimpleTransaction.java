/*
 * Holds one parsed transaction: id, type and amount are read by name and the time key goes into
 * timestamp; amount is a double, so a missing amount reads as 0.0.
 */
package com.welvazo.paymentapi.model;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

/**
 * One transaction of an account. The type is "topup", "activation", "void" or, for a sale, the
 * kind of sale.
 */
public class SimpleTransaction {
  String id;
  String type;
  double amount;
  @SerializedName("time") RFC2822Date timestamp;

  public String getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public double getAmount() {
    return amount;
  }

  public RFC2822Date getTimestamp() {
    return timestamp;
  }
}
