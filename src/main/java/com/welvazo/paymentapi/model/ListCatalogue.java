/*
 * Gson model listing Galleries with a count and an error code; the JSON key galleries fills the
 * field gallery.
 */
package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListCatalogue {
  int error;
  @SerializedName("count_gallery") int countGallery;
  @SerializedName("galleries") List<Galleries> gallery;

  public int getCountGallery() {
    return countGallery;
  }

  public List<Galleries> getGalleries() {
    return gallery;
  }

  public void setGalleries(List<Galleries> gallery) {
    this.gallery = gallery;
  }

}
