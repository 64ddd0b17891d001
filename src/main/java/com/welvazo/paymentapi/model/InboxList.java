package com.welvazo.paymentapi.model;

import java.util.List;

/**
 * Reply of inbox.list. The count comes as text.
 */
public class InboxList extends BaseApiResult {
  String count;
  List<UserMessage> messages;

  public String getCount() {
    return count;
  }

  public List<UserMessage> getMessages() {
    return messages;
  }
}
