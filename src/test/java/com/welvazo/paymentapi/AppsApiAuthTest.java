/*
 * Exercises the shared AppsApi client's token handling against the stub payment server, which is
 * started afresh for each test so its call log and data begin clean. resultToken plays the browser
 * on the registration page, either fetching it or posting a form, and pulls the temporary token
 * from the answer's title. signIn combines it with getAuthExchange to leave the shared client
 * holding a user token. The tests count key requests in the server's call log, and tell apart
 * failures returned as error codes from those thrown as AppsApiException.
 */
package com.welvazo.paymentapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.welvazo.paymentapi.model.InboxList;
import com.welvazo.paymentapi.model.MessageDetail;
import com.welvazo.stubs.PaymentApi;
import com.welvazo.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Keys, user tokens and the registration page, as the app uses them. */
@RunWith(RobolectricTestRunner.class)
public class AppsApiAuthTest {

	/**
	 * Tests append the card's QR data as the qrdata parameter.
	 */
	static final String REGISTER = "http://payments.example/v3gl/dialog.register?app_id=gl-mobile-app&style=glweb";
	static final String SARI_CARD = "http://qr.payments.example/lc/1/1000000001";

	/**
	 * The stub is looked up by host name; its calls() log names each request, such as
	 * auth.request.
	 */
	static PaymentApi server() {
		return StubServer.get("payments.example");
	}

	/** The temporary token in the title of the registration page's answer, null if none. */
	static String resultToken(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Writing a body turns the request into a POST; with no form, the page is fetched with
		// GET.
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		String page;
		// getInputStream throws on an error status, so an error page fails the test rather than
		// giving null.
		try (InputStream in = c.getInputStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Matches within one line: a title of Result:abc gives abc, and a page with no such title
		// gives null.
		Matcher m = Pattern.compile("<title>Result:(.*)</title>").matcher(page);
		return m.find() ? m.group(1) : null;
	}

	/** Signs the owner of the card in the way RegistrationActivity does. */
	static void signIn(String cardData) throws Exception {
		String temporary = resultToken(REGISTER + "&qrdata=" + cardData, null);
		// The temporary token is traded for a user token, which then goes with every later call of
		// the shared client.
		AppsApi.getSharedClient().setUserToken(AppsApi.getSharedClient().getAuthExchange(temporary).getToken());
	}

	@Test
	public void keyIsFetchedOnceThenSentAndCloseEndsIt() throws Exception {
		AppsApi api = AppsApi.getSharedClient();
		// No key is held before the first call.
		assertNull(api.getUserToken());
		assertEquals(0, api.getPromotions().getError());
		// The first call fetched an app key and stored it where the user token goes.
		String key = api.getUserToken();
		assertTrue(key.startsWith("k-"));
		assertEquals(0, api.getBrandList("B1").getError());
		assertEquals(key, api.getUserToken());
		// The second call reused the key, so the server saw only one key request.
		assertEquals(1, Collections.frequency(server().calls(), "auth.request"));

		// An app key has no inbox of its own: one notice stands in its place.
		InboxList inbox = api.listInbox();
		assertEquals("1", inbox.getCount());
		assertEquals("error", inbox.getMessages().get(0).type);

		// Closing drops the token; the next call fetches a new key, making two key requests in
		// all.
		assertEquals(0, api.authClose().getError());
		assertNull(api.getUserToken());
		api.getPromotions();
		assertEquals(2, Collections.frequency(server().calls(), "auth.request"));
	}

	@Test
	public void registrationGivesATokenTradedOnceForTheUsersInbox() throws Exception {
		AppsApi api = AppsApi.getSharedClient();
		// A card with an owner signs the owner in at once; the temporary token works once.
		String temporary = resultToken(REGISTER + "&qrdata=" + SARI_CARD, null);
		String user = api.getAuthExchange(temporary).getToken();
		// The second exchange shows up as an error code in the response, not as a thrown
		// exception.
		assertEquals(StatusCode.INVALID_REQUEST, api.getAuthExchange(temporary).getError());
		api.setUserToken(user);

		InboxList inbox = api.listInbox();
		assertEquals("3", inbox.getCount());
		assertEquals("M3", inbox.getMessages().get(0).id);
		assertEquals("unread", inbox.getMessages().get(1).status);
		assertEquals("reward", inbox.getMessages().get(1).type);
		// Date.getYear counts from 1900, hence the subtraction.
		assertEquals(2014 - 1900, inbox.getMessages().get(1).createdAt.getYear());

		MessageDetail reward = api.inboxDetail("M2");
		assertEquals("A free coffee at Kopi Senja", reward.getTitle());
		assertEquals("http://qr.payments.example/rw/1/RW0001", reward.getData().getQrData());
		assertTrue(reward.getData().getContentHtml().contains("free coffee"));
		MessageDetail promo = api.inboxDetail("M1");
		assertNull(promo.getData().getQrData());
		assertTrue(promo.getData().getContentHtml().contains("spring collection"));
		// Opening M2's detail above changed its status from unread to read.
		assertEquals("read", api.listInbox().getMessages().get(1).status);
		// Another customer's message is not shown.
		assertEquals(StatusCode.INVALID_REQUEST, api.inboxDetail("M4").getError());
	}

	@Test
	public void theFormRegistersANewPersonAndTheirCard() throws Exception {
		String card = "http://qr.payments.example/lc/1/1000000003";
		// The page of a card without an owner is a form; a blocked card gets no result.
		assertNull(resultToken(REGISTER + "&qrdata=" + card, null));
		assertNull(resultToken(REGISTER + "&qrdata=http://qr.payments.example/lc/1/1000000002", null));
		String form = "app_id=gl-mobile-app&style=glweb&qrdata=" + card;
		// With no name and a wrong password, the form answers without a token.
		assertNull(resultToken("http://payments.example/v3gl/dialog.register", form + "&email=sari%40mail.example&password=wrong"));
		String temporary = resultToken("http://payments.example/v3gl/dialog.register",
				form + "&name=Ana+Putri&email=ana%40mail.example&password=ana-pass");
		assertNotNull(temporary);

		AppsApi api = AppsApi.getSharedClient();
		api.setUserToken(api.getAuthExchange(temporary).getToken());
		assertEquals("0", api.listInbox().getCount());
		// The card's owner is now the customer record created from the form; find returns it as a
		// JSON object.
		String owner = api.getDataInfo(card).getInfo().getCustomerId();
		assertEquals("Ana Putri", server().find("customers", "id", owner).get("name").getAsString());
	}

	@Test
	public void failuresReachTheCallerAndAFailedKeyIsAskedForAgain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A wrong secret makes the key request fail; the failure is thrown and no token is stored.
		AppsApi.init(context, "http://payments.example/v1/", "gl-mobile-app", "wrong-secret");
		try {
			AppsApi.getSharedClient().getPromotions();
			fail();
		} catch (AppsApiException expected) {
		}
		assertNull(AppsApi.getSharedClient().getUserToken());

		AppsApi.init(context);
		// Back on the default settings a key is fetched, which is the second key request in the
		// log after the failed one.
		assertEquals(2, AppsApi.getSharedClient().getPromotions().getCountPromo());
		assertEquals(2, Collections.frequency(server().calls(), "auth.request"));

		// A request the server cannot take (an account id that is no number).
		try {
			// Here the failure is thrown, unlike the error codes returned by the calls checked
			// elsewhere.
			AppsApi.getSharedClient().getRecentTransactions("abc");
			fail();
		} catch (AppsApiException expected) {
		}

		// A token the server does not know is refused.
		AppsApi.getSharedClient().setUserToken("u-unknown");
		try {
			AppsApi.getSharedClient().listInbox();
			fail();
		} catch (AppsApiException expected) {
		}
	}
}
