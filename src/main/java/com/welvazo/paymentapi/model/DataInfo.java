/*
 * Holds a parsed data.info reply: Gson fills cardPrefix from the JSON key card_prefix and info
 * from info, next to what BaseApiResult carries.
 */
package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of data.info: the type prefix of the card data ("gc" or "lc") and the card itself.
 */
public class DataInfo extends BaseApiResult {
  @SerializedName("card_prefix") String cardPrefix;
  CardInfo info;

  public String getCardPrefix() {
    return cardPrefix;
  }

  public CardInfo getInfo() {
    return info;
  }
}
