package com.welvazo.paymentapi.model;

import com.google.api.client.util.Key;

/**
 * Every reply of the payment API carries an error code: 0 on success, otherwise one of
 * StatusCode's values.
 */
public class BaseApiResult {
  /**
   * Defaults to 0, so a reply without the error key reads as success.
   */
  @Key
  int error;

  public int getError() {
    return error;
  }
}
