/*
 * Request using the GET method; path and parameters go to HttpRequest.
 */
package com.welvazo.httpclient;

public class HttpGet extends HttpRequest {

	public HttpGet(String path, ParameterMap parameters) {
		super(path, parameters);
		this.httpMethod = HttpMethod.GET;
	}
}
