/*
 * Parses a reply with two levels: title sits at the top, while content_html and qr_data sit in a
 * nested data object that the static Data class maps.
 */
package com.welvazo.paymentapi.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of inbox.detail: the message title and its content, with the QR data of a reward (null
 * when the message has none).
 */
public class MessageDetail extends BaseApiResult {
  @Key
  String title;
  @Key
  Data data;

  public String getTitle() {
    return title;
  }

  public Data getData() {
    return data;
  }

  /**
   * Nested so Gson can map the inner data object; getData returns null when the reply has no data
   * key.
   */
  public static class Data {
    @Key
    @SerializedName("content_html") String contentHtml;
    @Key
    @SerializedName("qr_data") String qrData;

    public String getContentHtml() {
      return contentHtml;
    }

    public String getQrData() {
      return qrData;
    }
  }
}
