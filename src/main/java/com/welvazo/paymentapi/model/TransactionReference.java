/*
 * Holds a parsed transaction reply: trx_reffno fills refId and time fills timestamp, while amount
 * and balance are doubles read by name.
 */
package com.welvazo.paymentapi.model;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a money transaction: its reference number, amount and the account balance after it.
 */
public class TransactionReference extends BaseApiResult {
  @SerializedName("trx_reffno") String refId;
  double amount;
  double balance;
  @SerializedName("time") RFC2822Date timestamp;

  public String getRefId() {
    return refId;
  }

  public double getAmount() {
    return amount;
  }

  public double getBalance() {
    return balance;
  }

  public RFC2822Date getTimestamp() {
    return timestamp;
  }
}
