/*
 * Gson model of a point result holding an error code, a point count, a reference number and a
 * time.
 */
package com.welvazo.paymentapi.model;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

public class PointInfo {

  /**
   * Unannotated, so it is mapped from error and is 0 when absent.
   */
  private int error;
  private int point;

  /**
   * The key is point_reffno, which differs from points_reffno in MetaTransactionReference.
   */
  @SerializedName("point_reffno")
  private String refId;

  @SerializedName("time")
  private RFC2822Date timestamp;


  public int getError() {
    return error;
  }

  public void setError(int error) {
    this.error = error;
  }

  public int getPoint() {
    return point;
  }

  public void setPoint(int point) {
    this.point = point;
  }

  public RFC2822Date getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(RFC2822Date timestamp) {
    this.timestamp = timestamp;
  }

  public String getRefId() {
    return refId;
  }

  public void setRefId(String refId) {
    this.refId = refId;
  }
}
