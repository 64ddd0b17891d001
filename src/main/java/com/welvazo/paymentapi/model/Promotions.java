/*
 * Holds a parsed promotion list reply: count_promo fills countPromo and promotions holds the rows;
 * with no count key the int stays 0.
 */
package com.welvazo.paymentapi.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Promotions extends BaseApiResult {
  @Key
  @SerializedName("count_promo") int countPromo;
  @Key
  List<Promotion> promotions;

  public List<Promotion> getPromotions() {
    return promotions;
  }

  public int getCountPromo() {
    return countPromo;
  }
}
