/*
 * Builds PUT requests either from parameters sent as a form body or from a caller-given content
 * type and raw body.
 */
package com.welvazo.httpclient;

public class HttpPut extends HttpRequest {

	public HttpPut(String path, ParameterMap parameters) {
		// The superclass gets null parameters because they are encoded into the body instead.
		super(path, null);
		this.httpMethod = HttpMethod.PUT;
		this.path = path;
		this.contentType = "application/x-www-form-urlencoded;charset=UTF-8";

		if (parameters != null) {
			this.content = parameters.urlEncodedBytes();
		}
	}

	public HttpPut(String path, ParameterMap parameters, String contentType, byte[] content) {
		super(path, parameters);
		this.httpMethod = HttpMethod.PUT;
		this.contentType = contentType;
		this.content = content;
	}
}
