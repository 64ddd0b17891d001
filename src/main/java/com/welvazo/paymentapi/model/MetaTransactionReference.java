/*
 * Gson model of a meta transaction together with its point reference: the amount, transaction
 * time, points, reference ids, a remark and a separate time value.
 */
package com.welvazo.paymentapi.model;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

public class MetaTransactionReference extends BaseApiResult {
  @SerializedName("trx_amount") private double trxAmount;

  /**
   * trxTimestamp holds trx_datetime, while timestamp further down holds time, so the two must not
   * be swapped.
   */
  @SerializedName("trx_datetime") private RFC2822Date trxTimestamp;

  /**
   * Read from the key points, not trx_point as in MetaTransaction, so the two models need their
   * own mappings.
   */
  @SerializedName("points") private int trxPoint;

  @SerializedName("points_reffno") private String pointRefId;

  /**
   * refId holds the JSON id, while pointRefId holds points_reffno.
   */
  @SerializedName("id") private String refId;

  @SerializedName("remark") private String remark;

  @SerializedName("time") private RFC2822Date timestamp;

  public String getPointRefId() {
    return pointRefId;
  }

  public void setPointRefId(String pointRefId) {
    this.pointRefId = pointRefId;
  }

  public String getRefId() {
    return refId;
  }

  public void setRefId(String refId) {
    this.refId = refId;
  }

  public double getTrxAmount() {
    return trxAmount;
  }

  public void setTrxAmount(double trxAmount) {
    this.trxAmount = trxAmount;
  }

  public int getTrxPoint() {
    return trxPoint;
  }

  public void setTrxPoint(int trxPoint) {
    this.trxPoint = trxPoint;
  }

  public RFC2822Date getTrxTimestamp() {
    return trxTimestamp;
  }

  public void setTrxTimestamp(RFC2822Date trxTimestamp) {
    this.trxTimestamp = trxTimestamp;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public RFC2822Date getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(RFC2822Date timestamp) {
    this.timestamp = timestamp;
  }
}
