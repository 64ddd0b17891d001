/*
 * Gson model of one entry in RecentMetaTransactions, holding an id, timestamp, amount, points and
 * remark, with trx_* keys mapped onto camelCase fields.
 */
package com.welvazo.paymentapi.model;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

public class MetaTransaction {
  private String id;

  @SerializedName("trx_datetime")
  private RFC2822Date trxDateTime;

  @SerializedName("trx_amount")
  private double trxAmount;

  /**
   * Whole points only; a missing trx_point reads as 0.
   */
  @SerializedName("trx_point")
  private int trxPoint;

  /**
   * Public, unlike the other fields, so it can be set directly as well as through setRemark.
   */
  public String remark;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public double getTrxAmount() {
    return trxAmount;
  }

  public void setTrxAmount(double trxAmount) {
    this.trxAmount = trxAmount;
  }

  public RFC2822Date getTrxDateTime() {
    return trxDateTime;
  }

  public void setTrxDateTime(RFC2822Date trxDateTime) {
    this.trxDateTime = trxDateTime;
  }

  public int getTrxPoint() {
    return trxPoint;
  }

  public void setTrxPoint(int trxPoint) {
    this.trxPoint = trxPoint;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }
}
