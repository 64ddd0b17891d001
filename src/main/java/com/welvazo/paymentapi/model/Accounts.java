/*
 * The fields are package-private and read only through getters; a field that is never set stays 0.
 */
package com.welvazo.paymentapi.model;

/**
 * One account of a card: a money balance (gift cards) and points (loyalty cards).
 */
public class Accounts {
  long id;
  double balance;
  int point;

  public long getId() {
    return id;
  }

  public double getBalance() {
    return balance;
  }

  public int getPoint() {
    return point;
  }
}
