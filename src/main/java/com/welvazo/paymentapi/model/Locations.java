/*
 * Gson result wrapping the locations array; null when the key is absent.
 */
package com.welvazo.paymentapi.model;

import java.util.List;

public class Locations extends BaseApiResult {
  private List<Location> locations;

  public List<Location> getLocations(){
    return locations;
  }

}
