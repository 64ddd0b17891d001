/*
 * Gson model of a brand's coupon types: the brand id, an error code, a count and the list itself.
 * Unlike most of these models it does not extend BaseApiResult, so it carries its own error field.
 */
package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponTypes {

    @SerializedName("brand_id")private int brandId;
    private int error;
    /**
     * Read straight from JSON and never checked against the size of couponTypes.
     */
    @SerializedName("count_coupon_type")private int countCouponType;
    @SerializedName("coupon_types")private List<CouponType> couponTypes;

    public CouponTypes(){}

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getCountCouponType() {
        return countCouponType;
    }

    public void setCountCouponType(int countCouponType) {
        this.countCouponType = countCouponType;
    }

    public List<CouponType> getCouponTypes() {
        return couponTypes;
    }

    public void setCouponTypes(List<CouponType> couponTypes) {
        this.couponTypes = couponTypes;
    }
}
