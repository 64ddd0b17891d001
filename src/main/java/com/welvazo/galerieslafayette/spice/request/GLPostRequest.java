/*
 * Fetches the event and news category posts as a RoboSpice request by sending a GET from the
 * request's HTTP factory and parsing the JSON array body with the shared Gson parser. The parsed
 * list is set on a new ListPost.
 */
package com.welvazo.galerieslafayette.spice.request;

import android.util.Log;

import com.welvazo.galerieslafayette.GsonParser;
import com.welvazo.galerieslafayette.model.ListPost;
import com.welvazo.galerieslafayette.model.Post;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class GLPostRequest extends GoogleHttpClientSpiceRequest<ListPost> {

	private String baseUrl = "http://www.shop.example/json_api/" +
			"action=lookup_cats&categories=event,news";

	public GLPostRequest() {
		super(ListPost.class);
	}

	@Override
	public ListPost loadDataFromNetwork() throws IOException {
		// Written under the tag TEST on every network load, before the request is built.
		Log.d("TEST", "Loading data from network");

		HttpRequest request = getHttpRequestFactory().buildGetRequest(
				new GenericUrl(baseUrl));
		// Without this TypeToken, Gson could not recover the List<Post> element type, which
		// erasure removes.
		Type listType = new TypeToken<List<Post>>() {}.getType();

		ListPost listPost = new ListPost();
		HttpResponse response = request.execute();
		try {
			listPost.setPosts((List<Post>) GsonParser.getSharedParser().fromJson(
					new InputStreamReader(response.getContent()), listType));
		} finally {
			// In a finally block so the connection is dropped even if parsing fails.
			response.disconnect();
		}
		return listPost;
	}

}
