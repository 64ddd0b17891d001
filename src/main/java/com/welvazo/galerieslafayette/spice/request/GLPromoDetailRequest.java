/*
 * Fetches one promotion's detail through the shared AppsApi client's getPromoInfo, keyed by the id
 * given to the constructor, and returns it as the request's PromoInfo result.
 */
package com.welvazo.galerieslafayette.spice.request;

import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.AppsApiException;
import com.welvazo.paymentapi.model.PromoInfo;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

public class GLPromoDetailRequest extends GoogleHttpClientSpiceRequest<PromoInfo> {

	/**
	 * Passed unchanged to getPromoInfo on each load; the constructor stores it without any null
	 * check.
	 */
	private String promoId;

	public GLPromoDetailRequest(String promoId) {
		super(PromoInfo.class);
		this.promoId = promoId;
	}

	@Override
	public PromoInfo loadDataFromNetwork() throws IOException {
		PromoInfo promotion = null;
		try {
			// On AppsApiException the error is printed and the request fails.
			promotion = AppsApi.getSharedClient().getPromoInfo(promoId);
		} catch (AppsApiException e) {
			e.printStackTrace();
			throw new IOException(e);
		}
		return promotion;
	}
}
