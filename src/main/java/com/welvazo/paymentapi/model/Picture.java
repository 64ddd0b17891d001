package com.welvazo.paymentapi.model;

public class Picture {
  String path;

  public String getPath() {
    return path;
  }
}
