package com.welvazo.paymentapi.model;

/**
 * Every reply of the payment API carries an error code: 0 on success, otherwise one of
 * StatusCode's values.
 */
public class BaseApiResult {
  int error;

  public int getError() {
    return error;
  }
}
