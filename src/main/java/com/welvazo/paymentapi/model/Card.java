/*
 * Gson model for one card in CardList, with each field tied to an explicit JSON key. The key class
 * needs the annotation because it cannot be a Java field name, and a missing version reads as 0.
 */
package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

public class Card {
  @SerializedName("register") String cardRegister;
  @SerializedName("version") int cardVersion;
  @SerializedName("type") String cardType;
  @SerializedName("class") String cardClass;


  public String getCardRegister() {
    return cardRegister;
  }

  public int getCardVersion() {
    return cardVersion;
  }

  public String getCardType() {
    return cardType;
  }

  public String getCardClass() {
    return cardClass;
  }
}
