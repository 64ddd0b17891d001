/*
 * Model of one promotion with its content, title, brand logo, push time and a start-to-end window.
 * It is annotated with @Key for the Google HTTP client parser and @SerializedName for Gson. It has
 * a no-arg constructor for reflective creation.
 */
package com.welvazo.paymentapi.model;

import com.google.api.client.util.Key;
import com.welvazo.paymentapi.gson.deserializer.RFC2822Date;
import com.google.gson.annotations.SerializedName;

public class PromoInfo {

    @Key
    private int error;
    @Key
    private String content;
    /**
     * pushAt has no getter or setter here, so only parsing fills it.
     */
    @Key
    @SerializedName("pushed_at")private RFC2822Date pushAt;
    @Key
    @SerializedName("start_at")private RFC2822Date startDate;
    /**
     * Stored as sent; nothing here checks that it comes after startDate.
     */
    @Key
    @SerializedName("end_at")private RFC2822Date endDate;
    @Key
    @SerializedName("brand_logo")private String brandLogo;
    @Key
    private String title;

    public PromoInfo(){}

    public String getContent() {
        return content;
    }

    public RFC2822Date getStartDate() {
        return startDate;
    }

    public void setStartDate(RFC2822Date startDate) {
        this.startDate = startDate;
    }

    public RFC2822Date getEndDate() {
        return endDate;
    }

    public void setEndDate(RFC2822Date endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
