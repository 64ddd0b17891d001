/*
 * Request using the DELETE method; path and parameters go to HttpRequest.
 */
package com.welvazo.httpclient;

public class HttpDelete extends HttpRequest {

	public HttpDelete(String path, ParameterMap parameters) {
		super(path, parameters);
		this.httpMethod = HttpMethod.DELETE;
	}
}
