/*
 * Runs the shared AppsApi client's listInbox call as a RoboSpice request typed to InboxList. The
 * checked AppsApiException becomes the IOException that loadDataFromNetwork may throw.
 */
package com.welvazo.galerieslafayette.spice.request;

import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.AppsApiException;
import com.welvazo.paymentapi.model.InboxList;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

/**
 * Loads the inbox; an AppsApiException fails the request.
 */
public class GLInboxRequest extends GoogleHttpClientSpiceRequest<InboxList> {

	public GLInboxRequest() {
		super(InboxList.class);
	}

	@Override
	public InboxList loadDataFromNetwork() throws IOException {
		InboxList inboxList = null;
		try {
			inboxList = AppsApi.getSharedClient().listInbox();
		} catch (AppsApiException e) {
			// Printed before wrapping, so the trace appears in the log and is also kept as the
			// IOException's cause.
			e.printStackTrace();
			throw new IOException(e);
		}
		return inboxList;
	}
}
