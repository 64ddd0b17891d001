/*
 * Also carries BaseApiResult's error code; token stays null when none is given.
 */
package com.welvazo.paymentapi.model;

/**
 * Reply of auth.exchange: the user token given for a temporary token.
 */
public class AuthExchangeResult extends BaseApiResult {
  String token;

  public String getToken() {
    return token;
  }
}
