/*
 * Runs MainActivity and the detail screens under Robolectric against the StubServer stubs for the
 * content and payment hosts, changing the stub data during a test to force a visible change. The
 * static helpers at the end are shared with other tests: openFromMenu drives the sliding menu,
 * listOf and page wait through TestGLApplication.waitFor until the asynchronous loads land, and
 * titles reads one view of every row, giving "" for hidden views so that one assertion checks both
 * text and visibility.
 */
package com.welvazo.galerieslafayette;

import static com.welvazo.galerieslafayette.TestGLApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvazo.galerieslafayette.adapter.BrandAdapter;
import com.welvazo.galerieslafayette.fragment.BrandListFragment;
import com.welvazo.galerieslafayette.fragment.CatalogueFragment;
import com.welvazo.galerieslafayette.fragment.PostFragment;
import com.welvazo.galerieslafayette.fragment.PrivacyPolicyFragment;
import com.welvazo.galerieslafayette.fragment.PromotionFragment;
import com.welvazo.galerieslafayette.model.Brand;
import com.welvazo.galerieslafayette.model.SlideMenu;
import com.welvazo.paymentapi.model.Picture;
import com.welvazo.stubs.ContentApi;
import com.welvazo.stubs.PaymentApi;
import com.welvazo.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The screens of the menu's first section and Privacy, each opened from the sliding menu and run
 * against the stub content and payment servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

	@Test
	public void newsListsEventsAndNewsAndOpensAPostWithoutItsShortcodes() throws Exception {
		MainActivity activity = start().get();
		PostFragment news = (PostFragment) openFromMenu(activity, R.string.news_menu_title);
		// listOf returns only once the adapter has at least one row.
		ListView list = listOf(news);

		// the press post is of no asked category
		assertEquals(Arrays.asList("SPRING FASHION WEEK", "NEW BEAUTY HALL", "LONGER OPENING HOURS"), titles(list, R.id.txtTitle));
		View event = list.getAdapter().getView(0, null, list);
		// The expected date goes through the default locale's date format and is upper-cased, so
		// the check holds in whatever locale the tests run.
		assertEquals(SimpleDateFormat.getDateInstance().format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
				.parse("2015-03-20 10:00:00")).toUpperCase(Locale.US), text(event, R.id.txtDate));
		// Row 0 is an event, so its tag is shown.
		assertEquals(View.VISIBLE, event.findViewById(R.id.textTag).getVisibility());
		// the row, reused for a post without a picture, drops the picture it showed
		ImageView picture = (ImageView) event.findViewById(R.id.imgFeatured);
		// A red ColorDrawable marks the image view, so the next getView call can be seen to clear
		// it.
		picture.setImageDrawable(new ColorDrawable(Color.RED));
		// Passing event as convertView makes the adapter reuse that row for post 1.
		View plain = list.getAdapter().getView(1, event, list);
		assertFalse(picture.getDrawable() instanceof ColorDrawable);
		assertEquals(View.GONE, plain.findViewById(R.id.event_date).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.textTag).getVisibility());

		// The post id travels as a long extra; 101 is the first event in the stub.
		Intent intent = click(activity, list, 0);
		assertEquals(101L, intent.getLongExtra("post_id", 0));
		PostDetailActivity post = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
		String page = page(post, R.id.webView1);
		assertTrue(page.contains("Spring Fashion Week"));
		// each gallery block goes, the text between them stays
		assertTrue(page.contains("on the third floor.</p><p>Entry is free.</p><p>Free coffee.</p>"));
		// No text "gallery" anywhere means the shortcode markers are removed, not merely hidden.
		assertFalse(page.contains("gallery"));

		// The up arrow of the action bar closes the post.
		ViewGroup bar = (ViewGroup) post.findViewById(R.id.action_bar);
		// The up arrow is found by its type among the action bar's children.
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof ImageButton)
				bar.getChildAt(i).performClick();
		assertTrue(post.isFinishing());
	}

	@Test
	public void newsListIsRefilledOnTheNextLoad() {
		ActivityController<MainActivity> controller = start();
		// News is the screen MainActivity shows first, so it is found without going through the
		// menu.
		PostFragment news = (PostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main);
		ListView list = listOf(news);
		// Kept to prove later that the same adapter is refilled rather than replaced.
		ListAdapter adapter = news.getListAdapter();

		// A fourth post with category news, so the category check keeps it.
		JsonObject post = new JsonObject();
		post.addProperty("id", 105);
		post.addProperty("category", "news");
		post.addProperty("title", "Gift wrapping");
		post.add("meta", new JsonObject());
		((ContentApi) StubServer.get("www.shop.example")).posts.add(post);
		// coming back to the screen loads it again
		controller.pause().stop().restart().start().resume();
		// waitFor polls until the reload has added the row.
		waitFor(() -> adapter.getCount() == 4);
		assertSame(adapter, news.getListAdapter());
		// Index 3: the new post comes last, its title upper-cased by the row.
		assertEquals("GIFT WRAPPING", titles(list, R.id.txtTitle).get(3));
	}

	@Test
	public void promotionsShowTitleAndPeriodOpenTheDetailReloadAndTellWhenNone() {
		// Saved so that finally can restore it for the other tests.
		TimeZone zone = TimeZone.getDefault();
		// the store's time zone, that of the promotions' dates
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
		try {
			MainActivity activity = start().get();
			PromotionFragment promos = (PromotionFragment) openFromMenu(activity, R.string.promotions_menu_title);
			ListView list = listOf(promos);
			assertEquals(Arrays.asList("Spring collection: 20% off", "Double points on coffee"), titles(list, R.id.textPromo));
			// The period is start and end in medium date style joined by " - ".
			assertEquals("Mar 1, 2014 - Jun 30, 2030", titles(list, R.id.txtDate).get(0));

			Intent intent = click(activity, list, 0);
			assertEquals("P1", intent.getStringExtra("id"));
			// The controller is kept so recreate can rebuild the activity as a rotation would.
			ActivityController<PromoDetailActivity> detail = Robolectric.buildActivity(PromoDetailActivity.class, intent).setup();
			assertTrue(page(detail.get(), R.id.webView1).contains("Twenty percent off the whole spring collection"));
			// turned, the new web view shows the page again
			assertTrue(page(detail.recreate().get(), R.id.webView1).contains("Twenty percent off the whole spring collection"));

			// find returns the stub's JSON object for P1, so changing it changes what the next
			// request returns.
			PaymentApi server = StubServer.get("payments.example");
			server.find("promotions", "id", "P1").addProperty("title", "Spring collection: 30% off");
			shadowOf(activity).clickMenuItem(R.id.refresh);
			// Waits on a fresh listOf, since the refresh may fill the list anew.
			waitFor(() -> titles(listOf(promos), R.id.textPromo).contains("Spring collection: 30% off"));

			// Hidden while promotions exist; the empty case below makes it show.
			View none = promos.getView().findViewById(R.id.emptyInbox);
			assertEquals(View.GONE, none.getVisibility());
			// Both promotions end in 2013, in the past, so the list is left with nothing to show.
			for (String id : new String[] { "P1", "P2" })
				server.find("promotions", "id", id).addProperty("end_at", "Tue, 31 Dec 2013 22:00:00 +0700");
			shadowOf(activity).clickMenuItem(R.id.refresh);
			waitFor(() -> none.getVisibility() == View.VISIBLE);
			// text reads txt1 inside the empty view, where the promotion message goes.
			assertEquals(activity.getString(R.string.empty_promo_text), text(none, R.id.txt1));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void catalogueShowsThePicturesOfTheFirstGallery() {
		CatalogueFragment catalogue = (CatalogueFragment) openFromMenu(start().get(), R.string.catalogue_menu_title);
		ListView list = listOf(catalogue);

		// Three pictures; row i has the path spring-(i+1).png, so row 0 is spring-1.png.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertEquals("http://payments.example/images/spring-" + (i + 1) + ".png", ((Picture) list.getAdapter().getItem(i)).getPath());
	}

	@Test
	public void brandsAreSortedInSectionsFilteredAndOpenTheirDetail() {
		MainActivity activity = start().get();
		BrandListFragment brands = (BrandListFragment) openFromMenu(activity, R.string.brands_menu_title);
		ListView list = listOf(brands);

		// The order ignores case: adidas sorts before Bata although lower-case.
		assertEquals(Arrays.asList("adidas", "Bata", "Benetton", "Chanel", "Clarins", "Longchamp", "sephora", "Zara"), titles(list, R.id.text_brand));
		// The separator shows on the first row of each letter and is hidden where the letter
		// repeats: Benetton after Bata and Clarins after Chanel give ""; case is kept, so adidas
		// gives a and sephora s.
		assertEquals(Arrays.asList("a", "B", "", "C", "", "L", "s", "Z"), titles(list, R.id.separator));

		((EditText) brands.getView().findViewById(R.id.inputSearch)).setText("chan");
		// Filtering finishes asynchronously, so the count is polled.
		waitFor(() -> list.getAdapter().getCount() == 1);
		Intent intent = click(activity, list, 0);
		// The brand id travels as a long extra; Chanel is 201 in the stub.
		assertEquals(201L, intent.getLongExtra("brand_id", 0));
		String page = page(Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get(), R.id.webView1);
		// The floor sits in the div right after the header.
		assertTrue(page.contains("<h1 class=\"entry-title\">Chanel</h1></header><div>Ground floor</div>"));
		// Each category becomes its own label span.
		assertTrue(page.contains("<span class='label'>Beauty</span><span class='label'>Women</span>"));
		// the block between [vc_row] and [/vc_row] is dropped
		assertTrue(page.contains("<div class=\"entry-content\"><p>Fragrance, make-up and skincare.</p><p>Open daily.</p></div>"));
	}

	@Test
	public void aBrandWithoutFloorShowsNoneAndAMissingOneOffersRetry() {
		// Brand 204 in the stub has no floor; its floor div and label div come out empty.
		Intent intent = new Intent().putExtra("brand_id", 204L);
		String page = page(Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get(), R.id.webView1);
		assertTrue(page.contains("</header><div></div><div style='margin:3px 0 0 0; padding:0;'></div>"));

		// Brand 999 is not in the stub, so the load fails and the retry layout shows.
		BrandDetailActivity missing = Robolectric.buildActivity(BrandDetailActivity.class,
				new Intent().putExtra("brand_id", 999L)).setup().get();
		View retry = missing.findViewById(R.id.noConnectionLayout);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		missing.findViewById(R.id.buttonRefresh).performClick();
		// The click hides the layout at once, before the second failing load shows it again.
		assertEquals(View.GONE, retry.getVisibility());
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
	}

	@Test
	public void brandAdapterSectionsAndFilter() {
		Context context = RuntimeEnvironment.getApplication();
		// Five brands with adidas twice under the same id 2.
		BrandAdapter adapter = new BrandAdapter(context, R.layout.brand_row,
				brands("{id:1,title:'Bata'}", "{id:2,title:'adidas'}", "{id:3,title:'Apple'}", "{id:2,title:'adidas'}", "{id:4,title:'Acrobat'}"));

		// duplicates dropped; sections upper-cased; separators compare case
		assertEquals(4, adapter.getCount());
		assertEquals(Arrays.asList("A", "B"), Arrays.asList(adapter.getSections()));
		// Section 1 is B, which starts at position 3 after Acrobat, adidas and Apple.
		assertEquals(3, adapter.getPositionForSection(1));
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		assertEquals(Arrays.asList("Acrobat", "adidas", "Apple", "Bata"), titles(list, R.id.text_brand));
		// Acrobat shows A, adidas shows a because its initial differs in case, Apple shows A
		// again, Bata shows B.
		assertEquals(Arrays.asList("A", "a", "A", "B"), titles(list, R.id.separator));

		// BAT matches Acrobat and Bata: any part of the title, case ignored.
		adapter.getFilter().filter("BAT");
		waitFor(() -> adapter.getCount() == 2);
		assertEquals(Arrays.asList("Acrobat", "Bata"), titles(list, R.id.text_brand));
		// An empty filter brings back all four rows.
		adapter.getFilter().filter("");
		waitFor(() -> adapter.getCount() == 4);

		// two brands of one title get a row each; a refilled list is what the next filter searches
		adapter.refill(brands("{id:1,title:'Bata'}", "{id:5,title:'Bata'}", "{id:6,title:'Zara'}"));
		assertEquals(Arrays.asList("Bata", "Bata", "Zara"), titles(list, R.id.text_brand));
		// z finds Zara, a brand only the refilled list has.
		adapter.getFilter().filter("z");
		waitFor(() -> adapter.getCount() == 1);
		assertEquals(Arrays.asList("Zara"), titles(list, R.id.text_brand));
	}

	@Test
	public void privacyShowsTheNotice() {
		MainActivity activity = start().get();
		assertTrue(openFromMenu(activity, R.string.privacy_menu_title) instanceof PrivacyPolicyFragment);
		// The privacy page loads into the main activity's own webview, not into a detail screen.
		assertTrue(page(activity, R.id.webview).contains("Privacy and My Location"));
	}

	@Test
	public void offlineListShowsNoConnectionAndRetries() {
		MainActivity activity = start().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored later in the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);

		BrandListFragment brands = (BrandListFragment) openFromMenu(activity, R.string.brands_menu_title);
		View offline = brands.getView().findViewById(R.id.noConnectionLayout);
		waitFor(() -> offline.getVisibility() == View.VISIBLE);
		// No adapter is set while the load fails offline.
		assertNull(brands.getListAdapter());

		// Restoring both the network entry and the active info makes getActiveNetworkInfo return
		// it again.
		shadowOf(cm).setNetworkInfo(online.getType(), online);
		shadowOf(cm).setActiveNetworkInfo(online);
		brands.getView().findViewById(R.id.buttonRefresh).performClick();
		// The retry hides the layout at once.
		assertEquals(View.GONE, offline.getVisibility());
		// listOf then waits for rows, proving the retried load succeeded.
		listOf(brands);
	}

	// helpers

	private static ActivityController<MainActivity> start() {
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Opens the menu with the home button, clicks the entry of that label, gives the new screen. */
	static Fragment openFromMenu(MainActivity activity, int label) {
		// The home item opens the drawer; the menu is the ListFragment in the frame container.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		ListView menu = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame)).getListView();
		assertTrue(menu.isShown());
		for (int i = 0; i < menu.getCount(); i++) {
			Object row = menu.getItemAtPosition(i);
			// Rows that are not SlideMenu are skipped; the match is on the label text as shown.
			if (row instanceof SlideMenu && ((SlideMenu) row).getLabel().equals(activity.getString(label)))
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getItemIdAtPosition(i));
		}
		// Idling the main looper lets the fragment change and the drawer close finish before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.isShown());
		return activity.getSupportFragmentManager().findFragmentById(R.id.main);
	}

	/** The fragment's list once it has rows. */
	static ListView listOf(ListFragment fragment) {
		// Waits for both a set adapter and at least one row, so an empty adapter does not count as
		// loaded.
		waitFor(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() > 0);
		return fragment.getListView();
	}

	/** Clicks a row and gives the intent of the screen it started. */
	static Intent click(android.app.Activity activity, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The page loaded into the web view, once there is one. */
	static String page(android.app.Activity activity, int webViewId) {
		WebView web = (WebView) activity.findViewById(webViewId);
		// The shadow records the last loadDataWithBaseURL call; it is null until the screen loads
		// its page.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The text of one view in each row; "" where it is hidden. */
	static List<String> titles(ListView list, int id) {
		String[] texts = new String[list.getAdapter().getCount()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = text(list.getAdapter().getView(i, null, list), id);
		return Arrays.asList(texts);
	}

	static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private static List<Brand> brands(String... json) {
		// Joins the JSON objects into one array and parses it with the app's shared parser.
		return Arrays.asList(GsonParser.getSharedParser().fromJson("[" + String.join(",", json) + "]", Brand[].class));
	}
}
