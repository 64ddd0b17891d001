/*
 * Robolectric tests of the loyalty card screens: linking a scanned card through the registration
 * page, the no-network guard, the card detail with its points, history, virtual card QR, seal
 * dialog and deletion, a blocked card, and a refused registration. Each test builds MainActivity
 * and opens the loyalty card entry with MyMenu.open. Whether that entry shows the intro or the
 * detail fragment depends on whether UserPrefs already holds a card. Robolectric does not run the
 * activities the app starts, so the tests build them and hand their results back with
 * receiveResult. Idling the main looper then lets posted work finish before the assertions.
 * decodeQr reads the virtual card's PNG back with ZXing.
 */
package com.welvazo.galerieslafayette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvazo.galerieslafayette.fragment.LoyaltyCardDetailFragment;
import com.welvazo.galerieslafayette.fragment.LoyaltyCardFragment;
import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.model.AppsCard;
import com.welvazo.pushsdk.ATPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardTest {

	/**
	 * The QR text of a card; its last path segment, 1000000001, is the number the tests expect
	 * back from getCardNumber.
	 */
	static final String CARD = "http://qr.payments.example/lc/1/1000000001";

	@Test
	public void linksAScannedCardThroughTheRegistrationPage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment intro = MyMenu.open(activity, R.string.lc_menu_title);
		assertTrue(intro instanceof LoyaltyCardFragment);

		// "link card" opens the scanner, where the person types the code's text.
		intro.getView().findViewById(R.id.btnLinkCard).performClick();
		// The scanner is started for a result, so it is read from the started-for-result queue.
		IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The scanner's content holds a form whose child 0 is the text field and child 1 the
		// button that submits it.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(CARD);
		form.getChildAt(1).performClick();
		// The scanner's result code and intent are delivered to MainActivity by hand, which then
		// starts the registration page for the scanned text.
		shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());

		// The registration page of the scanned card; it reports the temporary token in its title.
		IntentForResult registration = shadowOf(activity).getNextStartedActivityForResult();
		// card_data carries the scanned text unchanged.
		assertEquals(CARD, registration.intent.getStringExtra("card_data"));
		RegistrationActivity page = Robolectric.buildActivity(RegistrationActivity.class,
				registration.intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://payments.example/v3gl/dialog.register?app_id=gl-mobile-app"));
		String html;
		// Robolectric's WebView makes no network requests, so the test fetches the same URL itself
		// to learn the page title.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The offset 7 skips "<title>" and keeps the "Result:" prefix, because the registration
		// page is given the whole title.
		String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
		assertTrue(title, title.startsWith("Result:"));
		// This sets the title the page will read, and the call below plays the end of a real load
		// so that the activity handles it.
		shadowOf(web).pushEntryToHistory(title); // what Robolectric's WebView gives as its title
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// The activity finishes only after its token exchange, which runs asynchronously.
		TestGLApplication.waitFor(() -> page.isFinishing());
		shadowOf(activity).receiveResult(registration.intent, shadowOf(page).getResultCode(),
				shadowOf(page).getResultIntent());
		// Idling runs the result handling the main thread queued, such as storing the card and
		// switching the main pane.
		shadowOf(Looper.getMainLooper()).idle();

		// The user token replaced the app key, the card is kept, the push server knows the card.
		assertTrue(AppsApi.getSharedClient().getUserToken().startsWith("u-"));
		assertEquals("1000000001", UserPrefs.getShared().getLoyaltyCard().getCardNumber());
		assertTrue(ATPush.getSharedClient().getPushPreferences().getTags().contains("lc"));
		assertEquals("1000000001", ATPush.getSharedClient().getPushPreferences().getDeviceAlias());
		// After linking, the main pane holds the detail fragment in place of the intro.
		Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.main);
		assertTrue(detail instanceof LoyaltyCardDetailFragment);
		TextView points = (TextView) detail.getView().findViewById(R.id.txtBalance);
		// The balance comes from a separate request, so it is polled until it reads 1200.
		TestGLApplication.waitFor(() -> points.getText().toString().equals("1200"));
	}

	@Test
	public void withoutNetworkOnlyTheToastShows() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Fragment intro = MyMenu.open(activity, R.string.lc_menu_title);
		intro.getView().findViewById(R.id.btnLinkCard).performClick();

		assertEquals(activity.getString(R.string.no_network_toast), ShadowToast.getTextOfLatestToast());
		// No scanner or registration page may be started.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void detailShowsPointsHistoryAndQrThenDeletes() throws Exception {
		// A stored card before the activity is built makes the menu entry open the detail fragment
		// directly.
		UserPrefs.getShared().setLoyaltyCard(new AppsCard(CARD));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment detail = MyMenu.open(activity, R.string.lc_menu_title);
		assertTrue(detail instanceof LoyaltyCardDetailFragment);

		TextView points = (TextView) detail.getView().findViewById(R.id.txtBalance);
		ViewGroup history = (ViewGroup) detail.getView().findViewById(R.id.cards);
		// Points and history arrive from the server, so the test waits for both the balance and
		// two history rows.
		TestGLApplication.waitFor(() -> points.getText().toString().equals("1200") && history.getChildCount() == 2);
		assertTrue(MyMenu.texts(history).toString(), MyMenu.texts(history).contains("Rp. 1.250.000,00"));
		// The account id was filled into the stored card from the server's answer.
		assertEquals(501, UserPrefs.getShared().getLoyaltyCard().getAccountId());

		// "show QR": the virtual card page holds a QR code of the virtual card data.
		detail.getView().findViewById(R.id.imageButton1).performClick();
		Intent show = shadowOf(activity).getNextStartedActivity();
		String data = show.getStringExtra("card_data");
		// The virtual card data is the card text followed by "#" and more.
		assertTrue(data.startsWith(CARD + "#"));
		VirtualCardActivity virtual = Robolectric.buildActivity(VirtualCardActivity.class, show).setup().get();
		WebView web = (WebView) virtual.findViewById(R.id.qrCode);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The offset 22 is the length of "data:image/png;base64,", and the base64 runs to the next
		// double quote, which closes the src attribute.
		int start = page.indexOf("data:image/png;base64,") + 22;
		String png = page.substring(start, page.indexOf('"', start));
		// The decoded QR must equal the card_data of the intent exactly.
		assertEquals(data, decodeQr(Base64.decode(png, Base64.DEFAULT)));

		// The page's logo button calls the JavaScript interface, which opens the seal dialog.
		Object js = shadowOf(web).getJavascriptInterface("jsinterface");
		// The interface object is found by its registered name, and its method is invoked by
		// reflection, as the page's JavaScript would, so the test needs no type for it.
		js.getClass().getMethod("showDialog").invoke(js);
		// The dialog fragment is committed on the main thread, so idling is needed before it can
		// be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment seal = (DialogFragment) virtual.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals(virtual.getString(R.string.seal_title),
				shadowOf((AlertDialog) seal.getDialog()).getTitle().toString());

		// Delete asks first, then removes the card and returns to the intro screen.
		shadowOf(activity).clickMenuItem(R.id.delete_card);
		// The confirmation is the latest alert, and only its positive button goes on with the
		// deletion.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(UserPrefs.getShared().getLoyaltyCard());
		// Deleting the card also removes the "lc" push tag that linking added.
		assertFalse(ATPush.getSharedClient().getPushPreferences().getTags().contains("lc"));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof LoyaltyCardFragment);
	}

	@Test
	public void blockedCardShowsItsToast() {
		// The card 1000000002 is one the server reports as blocked.
		UserPrefs.getShared().setLoyaltyCard(new AppsCard("http://qr.payments.example/lc/1/1000000002"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment detail = MyMenu.open(activity, R.string.lc_menu_title);

		TestGLApplication.waitFor(() -> activity.getString(R.string.lc_blocked_toast)
				.equals(ShadowToast.getTextOfLatestToast()));
		// A blocked card shows the empty points text instead of a balance.
		assertEquals(activity.getString(R.string.text_lc_empty_points),
				((TextView) detail.getView().findViewById(R.id.txtBalance)).getText().toString());

		// a second refresh before the first one's answer cancels the first: one toast
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(R.id.refresh);
		shadowOf(activity).clickMenuItem(R.id.refresh);
		TestGLApplication.settle();
		// Exactly one toast proves that the first refresh's answer was dropped and only the second
		// one was shown.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aRefusedRegistrationLinksNoCard() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment intro = MyMenu.open(activity, R.string.lc_menu_title);
		// The registration intent is built directly, skipping the scanner.
		Intent intent = new Intent(activity, RegistrationActivity.class).putExtra("card_data", CARD);
		RegistrationActivity page = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The page reports a token the server does not know, so the exchange fails.
		shadowOf(web).pushEntryToHistory("Result:unknown-token");
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		TestGLApplication.waitFor(() -> page.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

		// The result goes straight to the intro fragment with MainActivity's request code, rather
		// than through the activity.
		intro.onActivityResult(MainActivity.REGISTRATION_REQUEST_CODE, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertNull(UserPrefs.getShared().getLoyaltyCard());
	}

	private static String decodeQr(byte[] png) throws Exception {
		// ImageIO decodes the PNG on the JVM. getRGB returns ARGB ints row by row with a scan
		// width equal to the image width, which is the layout RGBLuminanceSource expects. ZXing's
		// decode throws if no QR code is found, so an unreadable image fails the test.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
