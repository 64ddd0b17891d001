/*
 * Checks the card, point, coupon, transaction, promotion, gallery and reward calls of the shared
 * AppsApi client against the stub payment server. Its data starts fresh in every test, so each
 * test's sums begin from the same balances. Each call either returns its model with values or
 * carries a StatusCode from getError, and the tests walk both outcomes, often changing server
 * state and reading it back within one test. The last test decrypts a generated virtual card by
 * hand and renders it as a QR bitmap.
 */
package com.welvazo.paymentapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.welvazo.paymentapi.model.AppsCard;
import com.welvazo.paymentapi.model.Coupon;
import com.welvazo.paymentapi.model.Coupons;
import com.welvazo.paymentapi.model.DataInfo;
import com.welvazo.paymentapi.model.GalleryInfo;
import com.welvazo.paymentapi.model.IsmayaCardInfo;
import com.welvazo.paymentapi.model.ListCatalogue;
import com.welvazo.paymentapi.model.MetaTransactionReference;
import com.welvazo.paymentapi.model.Promotions;
import com.welvazo.paymentapi.model.RecentMetaTransactions;
import com.welvazo.paymentapi.model.RecentTransactions;
import com.welvazo.paymentapi.model.RewardInfo;
import com.welvazo.paymentapi.utilities.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The card, coupon, promotion and catalogue calls against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AppsApiTest {

	/**
	 * Loyalty and gift card QR prefixes; tests append a card number.
	 */
	static final String LC = "http://qr.payments.example/lc/1/";
	static final String GC = "http://qr.payments.example/gc/2/";

	/**
	 * JUnit builds a new instance for each test, so each test takes the shared client anew.
	 */
	final AppsApi api = AppsApi.getSharedClient();

	int points(String card) throws Exception {
		// Points of the card's first account, read back through getDataInfo.
		return api.getDataInfo(LC + card).getInfo().getAccounts().get(0).getPoint();
	}

	@Test
	public void cardData() throws Exception {
		DataInfo loyalty = api.getDataInfo(LC + "1000000001");
		// The prefix comes from the QR data's path.
		assertEquals("lc", loyalty.getCardPrefix());
		assertEquals(501, loyalty.getInfo().getAccounts().get(0).getId());
		assertEquals(1200, loyalty.getInfo().getAccounts().get(0).getPoint());
		assertEquals(2030 - 1900, loyalty.getInfo().getExpiredAt().getYear());
		DataInfo gift = api.getDataInfo(GC + "2000000001");
		assertEquals("gc", gift.getCardPrefix());
		assertEquals(450000, gift.getInfo().getAccounts().get(0).getBalance(), 0);
		assertEquals(StatusCode.CARD_BLOCKED, api.getDataInfo(LC + "1000000002").getError());
		assertEquals(StatusCode.CARD_NOT_FOUND, api.getDataInfo(GC + "9999999999").getError());
		// A gift card number under the loyalty prefix gives CARD_UNKNOWN, while an absent number
		// under the right prefix gives CARD_NOT_FOUND.
		assertEquals(StatusCode.CARD_UNKNOWN, api.getDataInfo(LC + "2000000001").getError());
		assertEquals("inactive", api.dataInquiry("2000000003").getCardStatus());

		String register = api.getCardList("C001").getCards().get(0).getCardRegister();
		IsmayaCardInfo info = api.getCardInfo(register);
		assertEquals("Sari", info.getFirstName());
		assertEquals("MT2", info.getHistory().get(0).getSalesNo());
		// There is no QR code until virtualizeCard assigns one, and the server keeps it, as the
		// next getCardInfo shows.
		assertNull(info.getQrcode());
		assertEquals(LC + "1000000001", api.virtualizeCard(register).getQrcode());
		assertEquals(LC + "1000000001", api.getCardInfo(register).getQrcode());
	}

	@Test
	public void activationOfCardThenAccount() throws Exception {
		// An unknown device is refused; a known one activates the card, and a second activation is
		// refused.
		assertEquals(StatusCode.DEVICE_NOT_FOUND, api.cardActivation("2000000003", "1111", "POS-99").getError());
		assertEquals(0, api.cardActivation("2000000003", "1111", "POS-01").getError());
		assertEquals(StatusCode.CARD_ALREADY_ACTIVATED, api.cardActivation("2000000003", "1111", "POS-01").getError());
		// The account opens with the amount given; opening it again gives CARD_ACCOUNT_EXIST.
		assertEquals(300000, api.doAccountActivation("2000000003", 300000, "POS-01").getBalance(), 0);
		assertEquals(StatusCode.CARD_ACCOUNT_EXIST, api.doAccountActivation("2000000003", 1000, "POS-01").getError());
		RecentTransactions history = api.getRecentTransactions("603");
		assertEquals("activation", history.getTransactions().get(0).getType());
		assertEquals(300000, api.getDataInfo(GC + "2000000003").getInfo().getAccounts().get(0).getBalance(), 0);
	}

	@Test
	public void pointsMoveAsTheCallsSay() throws Exception {
		// Account 501 starts with 1200 points: 1200 + 100 = 1300, then 1300 - 300 = 1000.
		assertEquals(1300, api.updatePoints(501, 100, "POS-01").getPoint());
		assertEquals(1000, api.updatePoints(501, -300, "POS-01").getPoint());
		// 5000 is more than the 1000 held.
		assertEquals(StatusCode.CARD_ACCOUNT_AMOUNT_INSUFFICIENT, api.redeemPoints(501, 5000, "POS-01").getError());
		assertEquals(StatusCode.DEVICE_NOT_ACTIVE, api.redeemPoints(501, 10, "POS-02").getError());
		// Account 502 belongs to the blocked card.
		assertEquals(StatusCode.CARD_BLOCKED, api.updatePoints(502, 10, "POS-01").getError());
		// 1000 - 100 = 900; the refused calls above left the points unchanged.
		assertEquals(900, api.redeemPoints(501, 100, "POS-01").getPoint());

		assertEquals(StatusCode.CARD_PIN_NOT_MATCH, api.sharePoints("RG1000000001", "wrong", "50", "dewi@mail.example").getError());
		// The right password, but the recipient's card cannot receive points.
		assertEquals(StatusCode.TRX_CARD_NOT_VALID_TO_TRANSFER, api.sharePoints("RG1000000001", "sari-pass", "50", "budi@mail.example").getError());
		assertEquals(0, api.sharePoints("RG1000000001", "sari-pass", "50", "dewi@mail.example").getError());
		// 900 - 50 = 850 on the sender, and the recipient's card gains the same 50.
		assertEquals(850, points("1000000001"));
		assertEquals(130, points("1000000004"));

		assertEquals(0, api.changePin("RG1000000001", "sari-pass", "9876").getError());
		// After changePin the old PIN no longer works for coupons, and the new one does.
		assertEquals(StatusCode.CARD_PIN_NOT_MATCH, api.createCoupon(501, 11, "1234").getError());
		assertEquals(0, api.createCoupon(501, 11, "9876").getError());
	}

	@Test
	public void couponsAreBoughtWithPointsAndSpent() throws Exception {
		assertEquals(2, api.getCouponTypes(8).getCountCouponType());
		assertEquals(1000, api.getCouponTypes(8).getCouponTypes().get(1).getPoint());
		Coupon coupon = api.createCoupon(501, 12, "1234");
		assertEquals(100000, coupon.getAmount(), 0);
		// Buying a type 12 coupon took 1000 of the 1200 points, leaving 200.
		assertEquals(200, points("1000000001"));
		// A second coupon of the same type needs more than the 200 left.
		assertEquals(StatusCode.CARD_ACCOUNT_AMOUNT_INSUFFICIENT, api.createCoupon(501, 12, "1234").getError());
		assertEquals(StatusCode.COUPON_TYPE_NOT_FOUND, api.createCoupon(501, 99, "1234").getError());

		// 100000 - 40000 = 60000 left on the coupon, and getCouponInfo reads back the same.
		assertEquals(60000, api.paymentCoupon(coupon.getCouponData(), 40000, "POS-01").getAmount(), 0);
		assertEquals(60000, api.getCouponInfo(coupon.getCouponData()).getAmount(), 0);
		// 70000 is more than the 60000 left. Paying exactly 60000 then empties the coupon, after
		// which it counts as redeemed.
		assertEquals(StatusCode.COUPON_AMOUNT_INSUFFICIENT, api.paymentCoupon(coupon.getCouponData(), 70000, "POS-01").getError());
		assertEquals(0, api.paymentCoupon(coupon.getCouponData(), 60000, "POS-01").getError());
		assertEquals(StatusCode.COUPON_ALREADY_REDEEMED, api.paymentCoupon(coupon.getCouponData(), 1, "POS-01").getError());
		// Expired and unknown coupons are told apart by their codes.
		assertEquals(StatusCode.COUPON_EXPIRED, api.paymentCoupon("http://qr.payments.example/cp/1/CP0002", 1, "POS-01").getError());
		assertEquals(StatusCode.COUPON_NOT_FOUND, api.getCouponInfo("http://qr.payments.example/cp/1/CP9999").getError());

		Coupons byAccount = api.getCoupons(501);
		// Three coupons for account 501, including the one just bought; asking by card number
		// gives the same count.
		assertEquals(3, byAccount.getCountCoupon());
		assertEquals(3, api.getCoupons("1000000001").getCountCoupon());
		assertEquals(0, api.getCoupons("1000000004").getCountCoupon());
	}

	@Test
	public void transactionsAndMetaTransactions() throws Exception {
		RecentTransactions recent = api.getRecentTransactions("601");
		String[] types = new String[5];
		for (int i = 0; i < 5; i++)
			types[i] = recent.getTransactions().get(i).getType();
		// The five transactions come back in this order.
		assertArrayEquals(new String[] { "topup", "sale", "void", "sale", "activation" }, types);
		assertEquals(StatusCode.CARD_ACCOUNT_NOT_FOUND, api.getRecentTransactions("0").getError());

		// English day and month names whatever the default locale; the free text yesterday below
		// is refused.
		String now = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(new Date());
		MetaTransactionReference meta = api.createMetaTransaction("1000000001", "255000", now, "Kopi Senja", "POS-01");
		// 255000 earns 25 points, which show on the card below: 1200 + 25 = 1225.
		assertEquals(25, meta.getTrxPoint());
		assertEquals(StatusCode.BAD_REQUEST, api.createMetaTransaction("1000000001", "1000", "yesterday", "", "POS-01").getError());
		RecentMetaTransactions metas = api.getRecentMetaTransactions("1000000001");
		// Three meta transactions, with the one just made listed first.
		assertEquals(3, metas.getCountMeta());
		assertEquals("Kopi Senja", metas.getTransactions().get(0).getRemark());
		assertEquals(1225, points("1000000001"));
	}

	@Test
	public void promotionsBrandsAndGalleries() throws Exception {
		// The promotion that has ended is not listed.
		Promotions promotions = api.getPromotions();
		assertEquals(2, promotions.getCountPromo());
		assertEquals("P1", promotions.getPromotions().get(0).getId());
		assertEquals(2014 - 1900, promotions.getPromotions().get(0).getStartDate().getYear());
		assertTrue(api.getPromoInfo("P1").getContent().contains("spring collection"));
		assertEquals(StatusCode.INVALID_REQUEST, api.getPromoInfo("P9").getError());

		assertEquals(2, api.getBrandList("B1").getBrands().size());
		assertEquals("Kopi Senja", api.getBrandInfo("10").getName());
		// Compared with a tolerance of 1e-6.
		assertEquals(-6.2245, api.getBrandLocations("8").getLocations().get(0).getLat(), 1e-6);

		// As the catalogue screen asks: the latest gallery, then its pictures for brand 8.
		ListCatalogue catalogue = api.getAlbums(1, 1, "");
		// Each page asked for returns one gallery, while getCountGallery reports both; page 2
		// gives gallery 30.
		assertEquals(2, catalogue.getCountGallery());
		// The id is narrowed to int for getAlbum.
		GalleryInfo gallery = api.getAlbum((int) catalogue.getGalleries().get(0).getId(), 8);
		assertEquals(3, gallery.getCountPic());
		HttpURLConnection c = (HttpURLConnection) new URL(gallery.getPictures().get(0).getPath()).openConnection();
		assertEquals("image/png", c.getContentType());
		try (InputStream in = c.getInputStream()) {
			// 0x89 is the first byte of the PNG signature, so the picture is served as real image
			// data.
			assertEquals(0x89, in.read());
		}
		assertEquals(30, api.getAlbums(2, 1, "").getGalleries().get(0).getId());
		// A gallery asked for under another brand is refused.
		assertNull(api.getAlbum(31, 9).getPictures());
	}

	@Test
	public void pollingRewards() throws Exception {
		RewardInfo reward = api.getRewardInfo("http://qr.payments.example/rw/1/RW0001");
		assertEquals("active", reward.getStatus());
		// Redeeming the active reward returns it with status redeemed.
		assertEquals("redeemed", api.redeemReward(reward.getId(), "POS-01").getStatus());
		assertEquals(StatusCode.POLLING_REWARD_ALREADY_REDEEMED, api.redeemReward("RW1", "POS-01").getError());
		assertEquals(StatusCode.POLLING_REWARD_EXPIRED, api.redeemReward("RW2", "POS-01").getError());
		assertEquals(StatusCode.POLLING_REWARD_INACTIVE, api.redeemReward("RW3", "POS-01").getError());
		assertEquals(StatusCode.POLLING_REWARD_NOT_FOUND, api.getRewardInfo("http://qr.payments.example/rw/1/RW0009").getError());
		// Data that is not a reward code at all gives POLLING_REWARD_UNKNOWN; a well-formed code
		// for an absent reward gives POLLING_REWARD_NOT_FOUND.
		assertEquals(StatusCode.POLLING_REWARD_UNKNOWN, api.getRewardInfo("not a reward").getError());
	}

	@Test
	public void virtualCardIsAnEncryptedStampInAQrCode() throws Exception {
		AppsCard card = new AppsCard(GC + "2000000001");
		String data = card.generateVirtualCard("4321");
		// The card's QR data, then #, then Base64 of the IV followed by the ciphertext.
		assertTrue(data.startsWith(GC + "2000000001#"));
		byte[] sealed = Base64.getDecoder().decode(data.substring(data.indexOf('#') + 1));
		// The AES-128 key is the first 16 bytes of the passphrase's SHA-256 digest.
		byte[] key = MessageDigest.getInstance("SHA-256").digest("REPLACE_WITH_BASE64_KEY".getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV is the first 16 bytes of the decoded data; the rest is the ciphertext.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"),
				new IvParameterSpec(Arrays.copyOf(sealed, 16)));
		String plain = new String(cipher.doFinal(Arrays.copyOfRange(sealed, 16, sealed.length)), "UTF-8");
		// The plain text is digits, the PIN given and M, joined by #.
		assertTrue(plain.matches("[0-9]+#4321#M"));
		// A fresh IV each time: the same text never gives the same code twice.
		assertTrue(!Crypto.encrypt("x", "k").equals(Crypto.encrypt("x", "k")));

		Bitmap qr = QrCode.encodeBarcode(RuntimeEnvironment.getApplication(), data, 240);
		assertEquals(240, qr.getWidth());
		// The corner pixel lies in the code's white margin.
		assertEquals(Color.WHITE, qr.getPixel(0, 0));
		boolean dark = false;
		// Scans the middle row and stops at the first black module.
		for (int x = 0; x < 240 && !dark; x++)
			dark = qr.getPixel(x, 120) == Color.BLACK;
		assertTrue(dark);
	}
}
