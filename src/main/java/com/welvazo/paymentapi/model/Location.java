/*
 * Gson model of one location whose fields map by name, with no setters, so only deserialization
 * fills it. getLat returns latitude and getLang returns longitude, and both are 0.0 when absent.
 */
package com.welvazo.paymentapi.model;

public class Location {
  private String id;
  private String name;
  private String address;
  private String phone;
  private double latitude;
  private double longitude;
  private String description;

  public String getId() {
    return id;
  }

  public String getDescription() {
    return description;
  }

  public double getLat() {
    return latitude;
  }

  public double getLang() {
    return longitude;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public String getPhone() {
    return phone;
  }
}
