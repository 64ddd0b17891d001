/*
 * Fetches the brand list as a RoboSpice request by sending a GET built from the request's HTTP
 * factory and parsing the JSON array body with the shared Gson parser. The parsed list is wrapped
 * in a new ListBrand.
 */
package com.welvazo.galerieslafayette.spice.request;

import com.welvazo.galerieslafayette.GsonParser;
import com.welvazo.galerieslafayette.model.Brand;
import com.welvazo.galerieslafayette.model.ListBrand;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class GLBrandsRequest extends GoogleHttpClientSpiceRequest<ListBrand> {

	private String baseUrl = "http://www.shop.example/json_api/" +
			"action=lookup_brands&count=1000/";

	public GLBrandsRequest() {
		super(ListBrand.class);
	}

	@Override
	public ListBrand loadDataFromNetwork() throws IOException {
		HttpRequest request = getHttpRequestFactory().buildGetRequest(
				new GenericUrl(baseUrl));
		// The anonymous TypeToken subclass keeps the generic List<Brand> type at runtime, so Gson
		// builds Brand elements instead of generic maps.
		Type listType = new TypeToken<List<Brand>>() {}.getType();

		ListBrand listBrand = new ListBrand();
		HttpResponse response = request.execute();
		try {
			listBrand.setBrands((List<Brand>) GsonParser.getSharedParser().fromJson(
					new InputStreamReader(response.getContent()), listType));
		} finally {
			// Runs even when parsing throws, so the connection is released on both paths.
			response.disconnect();
		}
		return listBrand;
	}
}
