/*
 * Runs the shared AppsApi client's getPromotions call as a RoboSpice request typed to Promotions.
 * The original exception is kept as the cause of the IOException.
 */
package com.welvazo.galerieslafayette.spice.request;

import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.AppsApiException;
import com.welvazo.paymentapi.model.Promotions;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

/**
 * Loads the promotion list; an AppsApiException fails the request.
 */
public class GLPromoRequest extends GoogleHttpClientSpiceRequest<Promotions> {

	public GLPromoRequest() {
		super(Promotions.class);
	}

	@Override
	public Promotions loadDataFromNetwork() throws IOException {
		Promotions promotions = null;
		try {
			// No arguments are passed, so every instance of this request asks for the same list.
			promotions = AppsApi.getSharedClient().getPromotions();
		} catch (AppsApiException e) {
			e.printStackTrace();
			throw new IOException(e);
		}
		return promotions;
	}
}
