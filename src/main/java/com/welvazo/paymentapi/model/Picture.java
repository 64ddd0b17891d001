/*
 * Model of one gallery picture path, filled through the @Key annotation.
 */
package com.welvazo.paymentapi.model;

import com.google.api.client.util.Key;

public class Picture {
  @Key
  String path;

  public String getPath() {
    return path;
  }
}
