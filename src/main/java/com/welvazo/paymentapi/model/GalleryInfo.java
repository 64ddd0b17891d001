package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryInfo {
  @SerializedName("id") String catalogueId;
  @SerializedName("cover_path") String coverPath;
  @SerializedName("count_picture") int countPicture;
  @SerializedName("pictures") List<Picture> pictures;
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
