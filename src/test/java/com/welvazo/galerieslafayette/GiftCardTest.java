/*
 * Tests the gift card list, the card detail screen and the UserPrefs storage through MainActivity
 * and the stub payment server. GC is the QR prefix of a gift card; a card number appended to it
 * forms what the scanner returns. scan and showQr drive the add-card scanner result and the
 * show-QR code dialog, returning the toast or the dialog title they produce.
 */
package com.welvazo.galerieslafayette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvazo.galerieslafayette.fragment.GiftCardFragment;
import com.welvazo.paymentapi.model.AppsCard;
import com.welvazo.pushsdk.ATPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {

	static final String GC = "http://qr.payments.example/gc/2/";

	@Test
	public void listShowsBalancesInFiveRowsAndAddsScannedCards() {
		// Stored before the activity starts, so the list opens with this card already in it.
		UserPrefs.getShared().addGiftCard(new AppsCard(GC + "2000000002"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment list = MyMenu.open(activity, R.string.gc_menu_title);
		assertTrue(list instanceof GiftCardFragment);
		ViewGroup rows = (ViewGroup) list.getView().findViewById(R.id.cards);
		// Five rows whatever the number of cards: empty slots are rows too.
		assertEquals(5, rows.getChildCount());
		// The balance is refreshed from the server, then the "gc" tag follows the non-empty list.
		TestGLApplication.waitFor(() -> MyMenu.texts(rows).contains("Rp. 75.000,00"));
		assertTrue(ATPush.getSharedClient().getPushPreferences().getTags().contains("gc"));

		// A new number is added and toasts gc_added_toast; the row count stays five.
		assertEquals(activity.getString(R.string.gc_added_toast), scan(activity, GC + "2000000001"));
		assertEquals(5, rows.getChildCount());
		assertTrue(MyMenu.texts(rows).containsAll(java.util.Arrays.asList("2000000001", "Rp. 450.000,00")));
		// The scanned card sits at index 1 after the stored one and gets account id 601 from the
		// server.
		assertEquals(601, UserPrefs.getShared().getCardList().get(1).getAccountId());

		// The same number again is refused as already there.
		assertEquals(activity.getString(R.string.gc_exist_toast), scan(activity, GC + "2000000001"));
		// A number the server does not know is refused as invalid.
		assertEquals(activity.getString(R.string.gc_invalid_toast), scan(activity, GC + "2999999999"));
		// A loyalty card the server knows is no gift card either.
		assertEquals(activity.getString(R.string.gc_invalid_toast),
				scan(activity, "http://qr.payments.example/lc/1/1000000001"));
		// Only the two valid, distinct cards are kept.
		assertEquals(2, UserPrefs.getShared().getCardList().size());
	}

	@Test
	public void detailShowsHistoryAsksACodeForTheQrAndDeletes() {
		UserPrefs.getShared().addGiftCard(new AppsCard(GC + "2000000001"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment list = MyMenu.open(activity, R.string.gc_menu_title);
		// Waits for the server refresh to set account id 601 before the card is opened.
		TestGLApplication.waitFor(() -> UserPrefs.getShared().getCardList().get(0).getAccountId() == 601);
		list.getView().findViewById(R.id.gift_card).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		// The card travels by its index in the stored list, 0 here.
		assertEquals(0, open.getIntExtra("card_index", -1));
		CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, open).setup().get();

		// Newest first: topup, sale, void, sale, activation; each type has its icon.
		ViewGroup history = (ViewGroup) detail.findViewById(R.id.cards);
		TextView balance = (TextView) detail.findViewById(R.id.txtBalance);
		TestGLApplication.waitFor(() -> history.getChildCount() == 5
				&& balance.getText().toString().equals("Rp. 450.000,00"));
		// Expected icons in history order; activation shows the topup icon, as rows 0 and 4 share
		// it.
		int[] icons = { R.drawable.icon_topup, R.drawable.icon_sales, R.drawable.icon_void,
				R.drawable.icon_sales, R.drawable.icon_topup };
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = (ImageView) history.getChildAt(i).findViewById(R.id.imgTransactionType);
			// getCreatedFromResId tells which resource each icon was built from.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		// "show QR" asks a 4-digit code: a shorter one gives the error dialog.
		assertEquals(activity.getString(R.string.text_ccv_invalid_title), showQr(detail, "12"));
		// The short code starts no QR screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
		showQr(detail, "4321");
		String data = shadowOf(detail).getNextStartedActivity().getStringExtra("card_data");
		// card_data starts with the card's QR text followed by #; data doubles as the failure
		// message.
		assertTrue(data, data.startsWith(GC + "2000000001#"));

		shadowOf(detail).clickMenuItem(R.id.delete_card);
		// Confirms the delete dialog; the idle lets the deletion and the finish run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detail.isFinishing());
		assertTrue(UserPrefs.getShared().getCardList().isEmpty());
		// The list screen behind hears of it: five empty rows and no "gc" tag.
		ViewGroup rows = (ViewGroup) list.getView().findViewById(R.id.cards);
		// The list behind drops the deleted number from its rows.
		assertFalse(MyMenu.texts(rows).contains("2000000001"));
		assertFalse(ATPush.getSharedClient().getPushPreferences().getTags().contains("gc"));
	}

	@Test
	public void userPrefsKeepFiveCardsRemoveByNumberOrIndexAndReloadThem() throws Exception {
		AppsCard card = new AppsCard(GC + "2000000001");
		// The type comes from the path after the QR host: gc for this prefix.
		assertEquals("gc", card.getType());
		assertEquals("2000000001", card.getCardNumber());
		// A URL on another host gives no type.
		assertNull(new AppsCard("http://elsewhere.example/gc/2/1").getType());

		UserPrefs prefs = UserPrefs.getShared();
		// Six adds, 2000000001 to 2000000006: the counts below show the sixth is refused, since
		// keeping the last five would leave 2000000004 first.
		for (int i = 1; i <= 6; i++)
			prefs.addGiftCard(new AppsCard(GC + "200000000" + i));
		assertEquals(UserPrefs.MAX_GIFT_CARD, prefs.getCardList().size());
		// 2000000002 is present and goes, leaving 1, 3, 4 and 5.
		prefs.removeGiftCard("2000000002");
		// An absent number changes nothing.
		prefs.removeGiftCard("2999999999");
		// Removing index 0 drops 2000000001, leaving 3, 4 and 5.
		prefs.removeGiftCard(0);
		LinkedList<AppsCard> left = prefs.getCardList();
		assertEquals(3, left.size());
		assertEquals("2000000003", left.get(0).getCardNumber());

		// A new process reads the same cards back from the preferences.
		prefs.setLoyaltyCard(new AppsCard(LoyaltyCardTest.CARD));
		MyMenu.freshUserPrefs();
		// Index 2 of 3, 4 and 5 is 2000000005: the order survives the reload.
		assertEquals("2000000005", UserPrefs.getShared().getCardList().get(2).getCardNumber());
		assertEquals("lc", UserPrefs.getShared().getLoyaltyCard().getType());
	}

	/** Delivers a scan result to the gift card list and returns the toast it gives. */
	private static String scan(MainActivity activity, String data) {
		// Reset so a toast from an earlier scan cannot satisfy the wait.
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(R.id.add_card);
		// The add_card item starts the scanner for a result; its intent is needed to send the
		// reply back.
		IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		// The scanned text goes back in the SCAN_RESULT extra, as a scanner would return it.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", data));
		// The server check is asynchronous, so the toast is polled for.
		TestGLApplication.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps "show QR", types the code, confirms, and returns the title of the dialog then showing. */
	private static String showQr(Activity detail, String code) {
		// imageButton1 is the show-QR button.
		detail.findViewById(R.id.imageButton1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(code);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's click handler run and show any following dialog.
		shadowOf(Looper.getMainLooper()).idle();
		// For a valid code the caller ignores the returned title.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}
}
