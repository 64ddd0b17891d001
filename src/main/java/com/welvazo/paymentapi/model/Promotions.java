package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Promotions extends BaseApiResult {
  @SerializedName("count_promo") int countPromo;
  List<Promotion> promotions;

  public List<Promotion> getPromotions() {
    return promotions;
  }

  public int getCountPromo() {
    return countPromo;
  }
}
