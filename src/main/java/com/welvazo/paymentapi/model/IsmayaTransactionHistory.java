/*
 * Gson model of one entry in IsmayaCardInfo's history. The used and awarded fields are kept as
 * strings, not numbers.
 */
package com.welvazo.paymentapi.model;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

public class IsmayaTransactionHistory {
  @SerializedName("sales_no") String salesNo;
  @SerializedName("split_no") String splitNo;
  RFC2822Date date;
  String outlet;
  /**
   * A missing amount reads as 0.0.
   */
  double amount;
  String used;
  String awarded;

  public String getSalesNo() {
    return salesNo;
  }

  public String getSplitNo() {
    return splitNo;
  }

  public RFC2822Date getDate() {
    return date;
  }

  public String getOutlet() {
    return outlet;
  }

  public double getAmount() {
    return amount;
  }

  public String getUsed() {
    return used;
  }

  public String getAwarded() {
    return awarded;
  }
}
