package com.welvazo.paymentapi.model;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

public class UserMessage {
  public String type;
  public String id;
  @SerializedName("entity_id")
  public String entityId;
  public String status;
  public String title;
  @SerializedName("created_at")
  public RFC2822Date createdAt;

  public UserMessage(String type, String title) {
    this.type = type;
    this.title = title;
  }
}
