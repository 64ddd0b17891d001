/*
 * Holds one promotion row: id and title are read by name, and start_at and end_at go into
 * RFC2822Date fields; id is text, not a number.
 */
package com.welvazo.paymentapi.model;

import com.google.api.client.util.Key;
import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the promotion list; promo.info gives its content.
 */
public class Promotion {
  @Key
  String id;
  @Key
  String title;
  /**
   * start_at in the JSON; together with endDate it gives the period the promotion runs.
   */
  @Key
  @SerializedName("start_at") RFC2822Date startDate;
  @Key
  @SerializedName("end_at") RFC2822Date endDate;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public RFC2822Date getStartDate() {
    return startDate;
  }

  public RFC2822Date getEndDate() {
    return endDate;
  }
}
