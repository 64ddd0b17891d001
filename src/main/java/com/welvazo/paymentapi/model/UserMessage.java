/*
 * Message model with public fields filled by @Key or Gson parsing. The constructor sets only type
 * and title and leaves the other fields null.
 */
package com.welvazo.paymentapi.model;

import com.google.api.client.util.Key;
import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

public class UserMessage {
  @Key
  public String type;
  @Key
  public String id;
  @Key
  @SerializedName("entity_id")
  public String entityId;
  @Key
  public String status;
  @Key
  public String title;
  @Key
  @SerializedName("created_at")
  public RFC2822Date createdAt;

  public UserMessage(String type, String title) {
    this.type = type;
    this.title = title;
  }
}
