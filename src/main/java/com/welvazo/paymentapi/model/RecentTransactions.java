/*
 * Gson fills transactions from the JSON array named recent, each element becoming a
 * SimpleTransaction; without that key the list stays null.
 */
package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of transaction.recent: the latest transactions of one account.
 */
public class RecentTransactions extends BaseApiResult {
  @SerializedName("recent") List<SimpleTransaction> transactions;

  public List<SimpleTransaction> getTransactions() {
    return transactions;
  }
}
