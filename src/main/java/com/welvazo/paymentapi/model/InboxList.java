/*
 * Holds a parsed inbox.list reply: count and messages are read by field name, and the message rows
 * become UserMessage objects.
 */
package com.welvazo.paymentapi.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * Reply of inbox.list. The count comes as text.
 */
public class InboxList extends BaseApiResult {
  @Key
  String count;
  @Key
  List<UserMessage> messages;

  public String getCount() {
    return count;
  }

  public List<UserMessage> getMessages() {
    return messages;
  }
}
