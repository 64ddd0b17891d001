/*
 * A coupon reply that is itself a BaseApiResult, so check getError before reading its fields. Two
 * snake_case keys are mapped by SerializedName; the rest are read by field name.
 */
package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

/**
 * A coupon bought from an account: the data that pays with it and the amount it has left.
 */
public class Coupon extends BaseApiResult {
  String id;
  @SerializedName("coupon_data") String couponData;
  @SerializedName("coupon_type_id") int couponTypeId;
  double amount;

  public String getId() {
    return id;
  }

  public String getCouponData() {
    return couponData;
  }

  public int getCouponTypeId() {
    return couponTypeId;
  }

  public double getAmount() {
    return amount;
  }
}
