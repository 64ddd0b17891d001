/*
 * Checks the synchronous and asynchronous HTTP clients against a local server started before each
 * test. BasicHttpClient is driven through every request type, and the echoed text shows how
 * method, query, content type and body were sent. AsyncHttpClient is pointed at a closed port to
 * see its retries end in the callback's onError.
 */
package com.welvazo.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welvazo.galerieslafayette.TestGLApplication;
import com.welvazo.httpclient.android.AsyncTaskFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BasicHttpClientTest {

	private HttpServer server;
	private String baseUrl;

	/** Answers "METHOD uri type body" with 200, or 404 under /missing. */
	@Before
	public void echoServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into baseUrl below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			// A missing Content-Type header gives null, and an empty body leaves a trailing space,
			// as the GET expectations show.
			String text = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + type + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			int status = ex.getRequestURI().getPath().startsWith("/missing") ? 404 : 200;
			// A length of -1 tells the server there is no body, as HEAD requires; other answers
			// give their exact length.
			ex.sendResponseHeaders(status, "HEAD".equals(ex.getRequestMethod()) ? -1 : bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (!"HEAD".equals(ex.getRequestMethod()))
					out.write(bytes);
			}
		});
		server.start();
		baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void eachRequestTypeGetsTheServersStatusAndBody() {
		BasicHttpClient client = new BasicHttpClient(baseUrl);
		// The null-valued parameter never appears in any echoed request, and the space in a b is
		// sent as a plus.
		ParameterMap params = client.newParams().add("q", "a b").add("none", null);

		assertEquals("GET /items?q=a+b null ", client.execute(new HttpGet("items", params)).getBodyAsString());
		assertEquals("DELETE /items?q=a+b null ",
				client.execute(new HttpDelete("items", params)).getBodyAsString());
		HttpResponse head = client.execute(new HttpHead("items", params));
		assertEquals(200, head.getStatus());
		assertEquals("", head.getBodyAsString());
		// POST and PUT send the parameters as a form body only.
		assertEquals("POST /items application/x-www-form-urlencoded;charset=UTF-8 q=a+b",
				client.execute(new HttpPost("items", params)).getBodyAsString());
		assertEquals("PUT /items application/x-www-form-urlencoded;charset=UTF-8 q=a+b",
				client.execute(new HttpPut("items", params)).getBodyAsString());
		// Given content goes as the body, the parameters in the query string.
		assertEquals("POST /items?q=a+b text/plain hello", client.execute(new HttpPost("items", params,
				"text/plain", "hello".getBytes(StandardCharsets.UTF_8))).getBodyAsString());

		// An error status is an answer too, with its body.
		HttpResponse missing = client.execute(new HttpGet("missing", null));
		// A 404 comes back as a response with its status and body, not as an exception.
		assertEquals(404, missing.getStatus());
		assertEquals("GET /missing null ", missing.getBodyAsString());
	}

	@Test
	public void aFailedConnectionIsTriedAgainThenReachesOnError() throws Exception {
		int port;
		// The socket only reserves a free port and is closed at once, so nothing listens there
		// when the client connects.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		final int[] failures = new int[1];
		final Exception[] error = new Exception[1];
		AsyncHttpClient client = new AsyncHttpClient(new AsyncTaskFactory(),
				"http://localhost:" + port + "/", new BasicRequestHandler() {
					@Override
					public boolean onError(HttpRequestException e) {
						// Counts every failed attempt the client reports to its handler; the
						// assertion at the end expects three before the callback hears of the
						// failure.
						failures[0]++;
						return super.onError(e);
					}
				});
		client.post("items", client.newParams().add("q", "1"), new AsyncCallback() {
			@Override
			public void onComplete(HttpResponse response) {
				throw new AssertionError("no answer expected");
			}

			@Override
			public void onError(Exception e) {
				error[0] = e;
			}
		});
		// waitFor keeps idling the main looper while the retries run, failing the test after ten
		// seconds.
		TestGLApplication.waitFor(() -> error[0] != null);
		assertTrue(error[0] instanceof HttpRequestException);
		// The connection failure is wrapped, with the original exception kept as its cause.
		assertTrue(error[0].getCause() instanceof ConnectException);
		assertEquals(3, failures[0]);
	}
}
