/*
 * A TreeMap, so names come out sorted and a repeated name keeps its last value; TreeMap's natural
 * ordering rejects a null name.
 */
package com.welvazo.httpclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters by name, URL-encoded for a query string or a form body. A null value is
 * left out.
 */
public class ParameterMap extends TreeMap<String, String> {

	private static final long serialVersionUID = 1L;

	public ParameterMap add(String name, String value) {
		put(name, value);
		return this;
	}

	public String urlEncode() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : entrySet()) {
			if (entry.getValue() == null)
				continue;
			// The separator goes only between kept entries, e.g. {a="1 &", b=null, c="2"} gives
			// "a=1+%26&c=2".
			if (sb.length() > 0)
				sb.append('&');
			try {
				sb.append(URLEncoder.encode(entry.getKey(), RequestHandler.UTF8));
				sb.append('=');
				sb.append(URLEncoder.encode(entry.getValue(), RequestHandler.UTF8));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	public byte[] urlEncodedBytes() {
		try {
			// The same text as bytes, for a form body.
			return urlEncode().getBytes(RequestHandler.UTF8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
