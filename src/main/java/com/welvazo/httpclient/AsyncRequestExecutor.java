package com.welvazo.httpclient;

/**
 * Executes an {@link HttpRequest} asynchronously.
 */
public interface AsyncRequestExecutor {

	/**
	 * Results are expected through the callback the executor was built with.
	 */
	void execute(HttpRequest request);
}
