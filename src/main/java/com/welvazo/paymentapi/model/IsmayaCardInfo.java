/*
 * Read-only Gson model of a card profile: the holder's name, card number, rebate and point
 * balances with their validity dates, an active flag, encoded card forms, and a list of
 * IsmayaTransactionHistory entries.
 */
package com.welvazo.paymentapi.model;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IsmayaCardInfo extends BaseApiResult {
  @SerializedName("card_number")
  String cardNumber;
  @SerializedName("first_name")
  String firstName;
  @SerializedName("last_name")
  String lastName;
  double rebate;
  @SerializedName("point_validity")
  RFC2822Date pointValidity;
  long point;
  /**
   * The annotation, not the field name, sets the JSON key, so card_expirity must match the payload
   * exactly.
   */
  @SerializedName("card_expirity")
  RFC2822Date cardExpirity;
  /**
   * Primitive boolean, so a missing is_active reads as false.
   */
  @SerializedName("is_active")
  boolean isActive;
  /**
   * Unannotated, so it is read from the key history and is null when absent.
   */
  List<IsmayaTransactionHistory> history;
  @SerializedName("rebate_validity")
  RFC2822Date rebateValidity;
  String qrcode;
  @SerializedName("mag_stripe")
  String magstripe;

  public String getCardNumber() {
    return cardNumber;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public double getRebate() {
    return rebate;
  }

  public long getPoint() {
    return point;
  }

  public RFC2822Date getCardExpirity() {
    return cardExpirity;
  }

  public boolean isActive() {
    return isActive;
  }

  public List<IsmayaTransactionHistory> getHistory() {
    return history;
  }

  public RFC2822Date getRebateValidity() {
    return rebateValidity;
  }

  public RFC2822Date getPointValidity() {
    return pointValidity;
  }

  public String getQrcode() {
    return qrcode;
  }

  public String getMagstripe() {
    return magstripe;
  }
}
