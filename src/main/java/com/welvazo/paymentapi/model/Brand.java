/*
 * Gson model for one brand entry in BrandList. Annotated fields take snake_case JSON keys such as
 * mapping_id, and the rest use their own names as keys; absent keys leave fields null.
 */
package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

public class Brand extends BaseApiResult {
  String id;
  String name;
  @SerializedName("mapping_id") String mappingId;
  @SerializedName("category_id") String categoryId;
  @SerializedName("theme_color") String themeColor;
  String logo;
  @SerializedName("profile_logo") String profileLogo;


  public String getId() {
    return id;
  }

  public String getMappingId() {
    return mappingId;
  }

  public String getName() {
    return name;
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
