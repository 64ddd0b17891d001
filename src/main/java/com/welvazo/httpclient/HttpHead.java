/*
 * Request using the HEAD method; path and parameters go to HttpRequest.
 */
package com.welvazo.httpclient;

public class HttpHead extends HttpRequest {

	public HttpHead(String path, ParameterMap parameters) {
		super(path, parameters);
		this.httpMethod = HttpMethod.HEAD;
	}
}
