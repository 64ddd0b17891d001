/*
 * Gson model of a single brand's details, like Brand but with a description and no id. Annotated
 * fields map snake_case JSON keys and the others match by field name. A field stays null when its
 * key is absent.
 */
package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

public class BrandDetail extends BaseApiResult{
    @SerializedName("mapping_id") String mappingId;
    @SerializedName("category_id") String categoryId;
    @SerializedName("profile_logo") String profileLogo;
    @SerializedName("theme_color") String themeColor;
    String logo;
    String name;
    String description;

    public String getMappingId() {
        return mappingId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getLogo() {
        return logo;
    }

    public String getProfileLogo() {
        return profileLogo;
    }
}
