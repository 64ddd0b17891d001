/*
 * Holds a parsed reward: id, title and status are read by name and expired_at goes into expiredAt;
 * status is kept as the server's raw text.
 */
package com.welvazo.paymentapi.model;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

/**
 * A polling reward: what it gives and whether it is still to be redeemed.
 */
public class RewardInfo extends BaseApiResult {
  String id;
  String title;
  String status;
  @SerializedName("expired_at") RFC2822Date expiredAt;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getStatus() {
    return status;
  }

  public RFC2822Date getExpiredAt() {
    return expiredAt;
  }
}
