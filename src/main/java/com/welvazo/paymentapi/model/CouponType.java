/*
 * Read-only after parsing: there are no setters, and every field is 0 or null until set.
 */
package com.welvazo.paymentapi.model;

/**
 * A kind of coupon a brand offers: its value and the points it costs.
 */
public class CouponType {
  int id;
  String name;
  double value;
  int point;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public double getValue() {
    return value;
  }

  public int getPoint() {
    return point;
  }
}
