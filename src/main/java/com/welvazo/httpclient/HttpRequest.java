/*
 * The constructor sets only the path; the method, content type and content stay null here.
 */
package com.welvazo.httpclient;

/**
 * One request: method, path (relative to the client's base URL), and an optional body with its
 * content type. Parameters given here travel in the query string.
 */
public class HttpRequest {

	protected String path = "";
	protected HttpMethod httpMethod;
	protected String contentType;
	protected byte[] content;

	public HttpRequest(String path, ParameterMap params) {
		if (path != null) {
			this.path = path;
		}
		if (params != null && !params.isEmpty()) {
			// "?" starts the query and "&" extends one already there, e.g. path "/a?x=1" with b="c
			// d" gives "/a?x=1&b=c+d".
			this.path += (this.path.contains("?") ? "&" : "?") + params.urlEncode();
		}
	}

	public String getPath() {
		return path;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getContent() {
		return content;
	}
}
