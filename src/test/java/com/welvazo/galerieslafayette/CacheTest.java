/*
 * Drives one MainActivity through the inbox, a promotion and the news twice, then loads the brands
 * and a reward while online, takes the network away in Robolectric's connectivity shadow, and
 * checks that the same brand rows and the same reward page come back. The detail helper builds a
 * detail screen for an id; the menu, list, page and title helpers come from ContentScreensTest.
 */
package com.welvazo.galerieslafayette;

import static com.welvazo.galerieslafayette.ContentScreensTest.listOf;
import static com.welvazo.galerieslafayette.ContentScreensTest.openFromMenu;
import static com.welvazo.galerieslafayette.ContentScreensTest.page;
import static com.welvazo.galerieslafayette.ContentScreensTest.titles;
import static com.welvazo.galerieslafayette.TestGLApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.welvazo.galerieslafayette.fragment.BrandListFragment;
import com.welvazo.galerieslafayette.fragment.InboxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A reopened spice screen first reads the result its last load cached, then loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	@Test
	public void reopenedScreensShowTheCachedResultOrTheReloadedOne() throws Exception {
		InboxTest.signIn("1000000001");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The second round is the one that meets the entries cached by the first.
		for (int i = 0; i < 2; i++) {
			// the persister stores no Date: these results fail to load from the cache, the reload shows them
			InboxFragment inbox = (InboxFragment) openFromMenu(activity, R.string.inbox_menu_title);
			assertEquals(Arrays.asList("Double points on coffee", "A free coffee at Kopi Senja", "Spring collection: 20% off"),
					titles(listOf(inbox), R.id.txtTitle));
			// The P1 detail must show its page in both rounds as well.
			assertTrue(page(detail(PromoDetailActivity.class, "P1"), R.id.webView1).contains("Twenty percent off"));
			// Switching to news leaves the inbox, so the next round opens it afresh.
			openFromMenu(activity, R.string.news_menu_title);
		}
		// listOf waits for the brand rows, so the brand list has loaded before the network goes.
		listOf((BrandListFragment) openFromMenu(activity, R.string.brands_menu_title));
		// Kept to compare with the page the same screen shows offline below.
		String reward = page(detail(RewardDetailActivity.class, "M2"), R.id.webView1);

		// offline, only the cache can give the brands and the reward
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both calls are needed for getActiveNetworkInfo to return null, the state seen as
		// offline.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		BrandListFragment brands = (BrandListFragment) openFromMenu(activity, R.string.brands_menu_title);
		assertEquals(Arrays.asList("adidas", "Bata", "Benetton", "Chanel", "Clarins", "Longchamp", "sephora", "Zara"),
				titles(listOf(brands), R.id.text_brand));
		// An equal page shows the cached reward renders just as the live one did, QR image
		// included.
		assertEquals(reward, page(detail(RewardDetailActivity.class, "M2"), R.id.webView1));
		assertTrue(reward.contains("Show this code at Kopi Senja for a free coffee.</p><img src=\"data:image/png;base64,"));
	}

	/**
	 * Runs a detail screen through setup with the id extra that each detail screen here reads.
	 */
	private static Activity detail(Class<? extends Activity> screen, String id) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
	}
}
