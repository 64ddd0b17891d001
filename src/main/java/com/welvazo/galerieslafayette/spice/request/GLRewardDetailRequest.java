/*
 * Loads one inbox message's detail through the shared AppsApi client's inboxDetail, keyed by the
 * id passed to the constructor, and returns it as a MessageDetail.
 */
package com.welvazo.galerieslafayette.spice.request;

import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.AppsApiException;
import com.welvazo.paymentapi.model.MessageDetail;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

public class GLRewardDetailRequest extends GoogleHttpClientSpiceRequest<MessageDetail> {

	/**
	 * Used unchanged as the key for inboxDetail; it is stored without any check.
	 */
	private String rewardId;

	public GLRewardDetailRequest(String rewardId) {
		super(MessageDetail.class);
		this.rewardId = rewardId;
	}

	@Override
	public MessageDetail loadDataFromNetwork() throws IOException {
		MessageDetail messageDetail = null;
		try {
			messageDetail = AppsApi.getSharedClient().inboxDetail(rewardId);
		} catch (AppsApiException e) {
			// A failed lookup is printed and fails the request.
			e.printStackTrace();
			throw new IOException(e);
		}
		return messageDetail;
	}
}
