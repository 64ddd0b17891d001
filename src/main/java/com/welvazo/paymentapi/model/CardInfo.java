/*
 * Mutable Gson model of one card's details: its identity, status, owner, activation and expiry
 * dates, and its accounts. Every field maps an explicit snake_case key, and the dates are typed
 * RFC2822Date rather than Date. The setters let callers adjust an instance after parsing.
 */
package com.welvazo.paymentapi.model;

import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardInfo extends BaseApiResult {
  /**
   * Primitive int, so a missing card_version reads as 0 rather than null.
   */
  @SerializedName("card_version") private int cardVersion;
  @SerializedName("card_id") private String cardId;
  @SerializedName("card_aliases") private String cardAliases;
  @SerializedName("card_status") private String cardStatus;
  /**
   * Boxed Boolean, so it is null when pin_required is absent, whereas a primitive would silently
   * default to false.
   */
  @SerializedName("pin_required") private Boolean pinRequired;
  /**
   * Mapped from the key class, which cannot be used as a Java field name.
   */
  @SerializedName("class") private String cardClass;
  @SerializedName("customer_id") private String customerId;
  @SerializedName("activated_at") private RFC2822Date activatedAt;
  @SerializedName("expired_at") private RFC2822Date expiredAt;
  /**
   * Null rather than an empty list when card_accounts is missing, so callers must check before
   * iterating.
   */
  @SerializedName("card_accounts") private List<Accounts> accounts;

  public List<Accounts> getAccounts() {
    return accounts;
  }

  public void setAccounts(List<Accounts> accounts) {
    this.accounts = accounts;
  }

  public int getCardVersion() {
    return cardVersion;
  }

  public void setCardVersion(int cardVersion) {
    this.cardVersion = cardVersion;
  }

  public String getCardId() {
    return cardId;
  }

  public void setCardId(String cardId) {
    this.cardId = cardId;
  }

  public String getCardAliases() {
    return cardAliases;
  }

  public void setCardAliases(String cardAliases) {
    this.cardAliases = cardAliases;
  }

  public String getCardStatus() {
    return cardStatus;
  }

  public void setCardStatus(String cardStatus) {
    this.cardStatus = cardStatus;
  }

  public Boolean getPinRequired() {
    return pinRequired;
  }

  public void setPinRequired(Boolean pinRequired) {
    this.pinRequired = pinRequired;
  }

  public String getCardClass() {
    return cardClass;
  }

  public void setCardClass(String cardClass) {
    this.cardClass = cardClass;
  }

  public String getCustomerId() {
    return customerId;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  public RFC2822Date getActivatedAt() {
    return activatedAt;
  }

  public void setActivatedAt(RFC2822Date activatedAt) {
    this.activatedAt = activatedAt;
  }

  public RFC2822Date getExpiredAt() {
    return expiredAt;
  }

  public void setExpiredAt(RFC2822Date expiredAt) {
    this.expiredAt = expiredAt;
  }

}
