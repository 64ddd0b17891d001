/*
 * Gson result wrapping a brands array; null when the key is absent.
 */
package com.welvazo.paymentapi.model;

import java.util.List;

public class BrandList extends BaseApiResult {
  List<Brand> brands;

  public List<Brand> getBrands() {
    return brands;
  }
}
