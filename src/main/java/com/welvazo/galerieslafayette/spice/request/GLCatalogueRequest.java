/*
 * Loads one gallery's details in two calls on the shared AppsApi client. It first asks
 * getAlbums(1, 1, "") for a listing, then fetches the first listed gallery via getAlbum, passing
 * its id cast to int and 8.
 */
package com.welvazo.galerieslafayette.spice.request;

import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.AppsApiException;
import com.welvazo.paymentapi.model.Galleries;
import com.welvazo.paymentapi.model.GalleryInfo;
import com.welvazo.paymentapi.model.ListCatalogue;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;
import java.util.List;

public class GLCatalogueRequest extends GoogleHttpClientSpiceRequest<GalleryInfo> {

	public GLCatalogueRequest() {
		super(GalleryInfo.class);
	}

	@Override
	public GalleryInfo loadDataFromNetwork() throws IOException {
		GalleryInfo catalogue = null;
		try {
			ListCatalogue listCatalogue = AppsApi.getSharedClient().getAlbums(1, 1, "");
			List<Galleries> list = listCatalogue.getGalleries();
			// Guards list.get(0); an empty listing skips the second call and the request completes
			// with a null result.
			if (!list.isEmpty()) {
				Galleries galleries = list.get(0);
				catalogue = AppsApi.getSharedClient().getAlbum((int) galleries.getId(), 8);
			}

		} catch (AppsApiException e) {
			// The request fails with the AppsApiException as its cause.
			e.printStackTrace();
			throw new IOException(e);
		}
		return catalogue;
	}
}
