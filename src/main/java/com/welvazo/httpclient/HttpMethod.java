/*
 * Method names, sent as they stand by BasicRequestHandler through name().
 */
package com.welvazo.httpclient;

/**
 * The request methods; each name is sent as it stands.
 */
public enum HttpMethod {
	GET, POST, PUT, DELETE, HEAD
}
