/*
 * Model of one gallery with its cover and pictures. Each field carries both @Key for the Google
 * HTTP client JSON parser and @SerializedName for Gson, so either parser can fill it.
 */
package com.welvazo.paymentapi.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryInfo {
  @Key
  @SerializedName("id") String catalogueId;
  @Key
  @SerializedName("cover_path") String coverPath;
  @Key
  @SerializedName("count_picture") int countPicture;
  @Key
  @SerializedName("pictures") List<Picture> pictures;
  @Key
  int error;

  public int getCountPic() {
    return countPicture;
  }

  public List<Picture> getPictures() {
    return pictures;
  }

  public void setPictures(List<Picture> pic) {
    pictures = pic;
  }
}
