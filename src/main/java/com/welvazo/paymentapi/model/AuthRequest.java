package com.welvazo.paymentapi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of auth.request: the API key that the app credentials earn.
 */
public class AuthRequest extends BaseApiResult {
  /**
   * The JSON key is api_key, which Gson's SerializedName maps to apiKey.
   */
  @SerializedName("api_key") String apiKey;

  public String getApiKey() {
    return apiKey;
  }
}
