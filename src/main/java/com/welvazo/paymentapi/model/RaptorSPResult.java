/*
 * Gson result holding a list of message strings from the key messages.
 */
package com.welvazo.paymentapi.model;

import java.util.List;

public class RaptorSPResult extends BaseApiResult {
  List<String> messages;

  public List<String> getMessages() {
    return messages;
  }
}
