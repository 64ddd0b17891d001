/*
 * Robolectric tests of the inbox screen. Each test first signs a card holder in through the
 * registration page on the payment server the tests talk to, then builds MainActivity and opens
 * the inbox through the sliding menu with MyMenu.open. Messages load in the background, so every
 * check of the list first waits with TestGLApplication.waitFor. The helpers text and icon read a
 * row's label and the resource its icon came from, and detailPage returns the HTML a
 * RewardDetailActivity loads. signIn must run before the activity is built, because the second
 * test's card yields an empty inbox.
 */
package com.welvazo.galerieslafayette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvazo.galerieslafayette.fragment.InboxFragment;
import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.model.UserMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	@Test
	public void messagesAreLabelledReadOnesGreyAndATapOpensTheReward() throws Exception {
		signIn("1000000001");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		InboxFragment inbox = (InboxFragment) MyMenu.open(activity, R.string.inbox_menu_title);
		ListView list = inbox.getListView();
		// The adapter only appears once the background load ends, so the test polls until it
		// exists and holds all three messages; reading rows earlier could find no adapter at all.
		TestGLApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		// Newest first: M3 (promo, read), M2 (reward), M1 (promo).
		View read = list.getAdapter().getView(0, null, list);
		assertEquals("Promo", text(read, R.id.textPromo));
		assertEquals(activity.getResources().getColor(R.color.text_light_grey),
				((TextView) read.findViewById(R.id.txtTitle)).getCurrentTextColor());
		assertEquals(R.drawable.icon_promo_grey, icon(read));
		// the read row, reused for the unread reward, loses its grey
		View reward = list.getAdapter().getView(1, read, list);
		assertEquals("Reward", text(reward, R.id.textPromo));
		assertEquals(activity.getResources().getColor(R.color.text_dark),
				((TextView) reward.findViewById(R.id.txtTitle)).getCurrentTextColor());
		assertEquals(R.drawable.icon_rewards, icon(reward));
		assertEquals(R.drawable.icon_promo, icon(list.getAdapter().getView(2, null, list)));

		// A tap opens the reward's page, whose QR image follows the content.
		list.performItemClick(reward, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("M2", open.getStringExtra("id"));
		assertTrue(detailPage(open).contains("Show this code at Kopi Senja"
				+ " for a free coffee.</p><img src=\"data:image/png;base64,"));
		// M1 is a promo, and its page is built from a bare intent carrying only the id, so no
		// image may follow its content.
		assertFalse(detailPage(new Intent().putExtra("id", "M1")).contains("<img"));

		// Refresh: the opened reward now shows as read.
		shadowOf(activity).clickMenuItem(R.id.refresh);
		// The refresh reloads from the server, so this polls item 1's status rather than reading
		// it at once.
		TestGLApplication.waitFor(() -> "read".equals(((UserMessage) list.getAdapter().getItem(1)).status));
		assertEquals(R.drawable.icon_rewards_grey, icon(list.getAdapter().getView(1, null, list)));
	}

	@Test
	public void noMessagesShowTheEmptyNotice() throws Exception {
		signIn("1000000004");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		InboxFragment inbox = (InboxFragment) MyMenu.open(activity, R.string.inbox_menu_title);
		// The notice view is found before the wait, so the lambda only polls its visibility.
		View empty = inbox.getView().findViewById(R.id.emptyInbox);
		TestGLApplication.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// With no messages, the fragment never sets an adapter at all.
		assertEquals(null, inbox.getListAdapter());
	}

	/** The registration page of a card owned by someone signs them in; the token is exchanged. */
	static void signIn(String card) throws Exception {
		// The qrdata parameter carries the card's QR text, in the same form as
		// LoyaltyCardTest.CARD, with the card number as its last segment.
		String url = "http://payments.example/v3gl/dialog.register?app_id=gl-mobile-app&qrdata="
				+ "http://qr.payments.example/lc/1/" + card;
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The offset 14 is the length of "<title>Result:" (7 + 7), so a page titled "Result:abc"
		// yields the token "abc".
		String token = html.substring(html.indexOf("<title>Result:") + 14, html.indexOf("</title>"));
		AppsApi api = AppsApi.getSharedClient();
		// The temporary token is exchanged, and the resulting user token is set on the shared
		// client.
		api.setUserToken(api.getAuthExchange(token).getToken());
	}

	private static String detailPage(Intent intent) {
		RewardDetailActivity detail = Robolectric.buildActivity(RewardDetailActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webView1);
		// The WebView gets its data asynchronously, so this waits until some loadDataWithBaseURL
		// call has been recorded and then returns that call's data.
		TestGLApplication.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so rows are
		// compared with R.drawable ids instead of with images.
		return shadowOf(((ImageView) row.findViewById(R.id.iconM)).getDrawable()).getCreatedFromResId();
	}
}
