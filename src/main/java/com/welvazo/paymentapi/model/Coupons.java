/*
 * Gson model of one account's coupons that extends BaseApiResult, with fields mapped from
 * account_id, count_coupon and coupons.
 */
package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Coupons extends BaseApiResult {

    @SerializedName("account_id")private int accountId;
    /**
     * Sent by the server separately from the coupons list, so it may differ from that list's size;
     * a missing key gives 0.
     */
    @SerializedName("count_coupon")private int countCoupon;
    @SerializedName("coupons")private List<Coupon> coupons;

    public Coupons(){}

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getCountCoupon() {
        return countCoupon;
    }

    public void setCountCoupon(int countCoupon) {
        this.countCoupon = countCoupon;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }
}
