package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of inbox.detail: the message title and its content, with the QR data of a reward (null
 * when the message has none).
 */
public class MessageDetail extends BaseApiResult {
  String title;
  Data data;

  public String getTitle() {
    return title;
  }

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("content_html") String contentHtml;
    @SerializedName("qr_data") String qrData;

    public String getContentHtml() {
      return contentHtml;
    }

    public String getQrData() {
      return qrData;
    }
  }
}
