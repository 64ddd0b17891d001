/*
 * Gson result listing MetaTransaction entries from the key recent. count_meta is a separately sent
 * count that may differ from the list's size.
 */
package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecentMetaTransactions extends BaseApiResult {
  @SerializedName("recent") private List<MetaTransaction> transactions;
  @SerializedName("count_meta") private int countMeta;

  public List<MetaTransaction> getTransactions() {
    return transactions;
  }

  public void setTransactions(List<MetaTransaction> transactions) {
    this.transactions = transactions;
  }

  public int getCountMeta() {
    return countMeta;
  }

  public void setCountMeta(int countMeta) {
    this.countMeta = countMeta;
  }
}
