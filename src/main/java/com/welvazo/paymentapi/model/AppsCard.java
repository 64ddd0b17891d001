/*
 * Holds a scanned card string plus balances that callers set, and builds a virtual-card payload by
 * encrypting a timestamped string and appending it to the card data.
 */
package com.welvazo.paymentapi.model;

import android.net.Uri;

import com.welvazo.paymentapi.utilities.Crypto;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppsCard {

  private static final String IV = "REPLACE_WITH_BASE64_KEY";

  private String cardData;
  private double accountBalance;
  private long accountId;
  private int pointBalance;
  private String type;

  public AppsCard(String cardData) {
    this.cardData = cardData;
    // The type is the first path segment after the fixed host; when there is no match, type stays
    // null until setType is called.
    Pattern cardPatt = Pattern.compile("http://qr.payments.example/([^/]+).*");
    Matcher m = cardPatt.matcher(cardData);
    if (m.matches()){
      String cardType = m.group(1);
      this.type = cardType;
    }
  }

  public double getAccountBalance() {
    return accountBalance;
  }

  public String getCardData() {
    return cardData;
  }

  public String getCardNumber() {
    Uri path = Uri.parse(cardData);
    // Takes the third path segment, so cardData needs at least three segments or get throws
    // IndexOutOfBoundsException.
    return path.getPathSegments().get(2);
  }

  public long getAccountId() {
    return accountId;
  }

  public void setAccountId(long accountId) {
    this.accountId = accountId;
  }

  public int getPoints() {
    return pointBalance;
  }

  public void setPoints(int points) {
    pointBalance = points;
  }

  public void setAccountBalance(double accountBalance) {
    this.accountBalance = accountBalance;
  }

  public String generateVirtualCard(String pin) throws Exception {
    // The plain text is millis#pin#M, with an empty pin slot for null. For example, time 1000 and
    // pin 1234 give cardData#encrypt("1000#1234#M").
    String additionalData = Calendar.getInstance().getTimeInMillis() + "#";
    if (pin != null) {
      additionalData += pin;
    }
    additionalData += "#M";
    return cardData + "#" + Crypto.encrypt(additionalData, IV);
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
