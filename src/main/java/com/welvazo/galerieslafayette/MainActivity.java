/*
 * Top-level screen with a content container (R.id.main), which shows posts at first, and a sliding
 * menu behind it (R.id.frame) holding the menu list. On resume a "visibility" extra can switch the
 * content to the inbox or to promotions. It is also the callback target of the loyalty card
 * fragments: after registration or deletion it updates the push tag, alias and user token, empties
 * the back stack and swaps in the matching loyalty card screen. The keyboard is hidden whenever
 * the menu opens or is toggled.
 */
package com.welvazo.galerieslafayette;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.welvazo.galerieslafayette.fragment.InboxFragment;
import com.welvazo.galerieslafayette.fragment.LoyaltyCardDetailFragment;
import com.welvazo.galerieslafayette.fragment.LoyaltyCardFragment;
import com.welvazo.galerieslafayette.fragment.MenuListFragment;
import com.welvazo.galerieslafayette.fragment.PostFragment;
import com.welvazo.galerieslafayette.fragment.PromotionFragment;
import com.welvazo.paymentapi.AppsApi;
import com.welvazo.pushsdk.ATPush;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActionBarActivity;

public class MainActivity extends SlidingActionBarActivity implements
        LoyaltyCardFragment.OnRegistrationSuccesful,
        LoyaltyCardDetailFragment.OnLoyaltyCardListener {

	public static final int SCAN_REQUEST_CODE = 0;
	public static final int REGISTRATION_REQUEST_CODE = 1;

	private final String TAG = MainActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		// Both adds share one transaction and run when it executes after commit. A recreated
		// activity gets its fragments back from the saved state instead.
		if (savedInstanceState == null)
			t.add(R.id.main, new PostFragment(), "PostFragment");

		// The menu fragment targets R.id.frame, which lives in this behind layout, so the layout
		// is set before the transaction is committed.
		setBehindContentView(R.layout.frame);
		if (savedInstanceState == null)
			t.add(R.id.frame, new MenuListFragment());
		t.commit();
		// Makes the action bar slide along with the content when the menu opens.
		setSlidingActionBarEnabled(true);

		// customize the SlidingMenu
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		// The behind offset is how much of the content stays visible while the menu is open; here
		// it is the width of the action bar home area.
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		// At 0.25 the menu scrolls at a quarter of the content's speed while the content slides.
		getSlidingMenu().setBehindScrollScale(0.25f);

		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// Stops the soft keyboard from staying over the opened menu.
				hideKeyboard();
			}
		});

		ActionBar actionBar = getSupportActionBar();
		// The home arrow acts as the menu toggle; see onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The extra is removed once handled, so a later resume keeps the screen the user is on.
		// Values other than "private" or "public" leave the fragment unchanged.
		if (getIntent().getStringExtra("visibility") != null) {

			if (getIntent().getStringExtra("visibility")
					.equalsIgnoreCase("private")) {
				// Show Inbox Fragment
				FragmentTransaction t = getSupportFragmentManager()
						.beginTransaction();
				t.replace(R.id.main, new InboxFragment(), "InboxFragment");
				t.commit();
			} else if (getIntent().getStringExtra("visibility")
					.equalsIgnoreCase("public")) {
				// Show Promotion Fragment
				FragmentTransaction t = getSupportFragmentManager()
						.beginTransaction();
				t.replace(R.id.main, new PromotionFragment(),
						"PromotionFragment");
				t.commit();
			}
			getIntent().removeExtra("visibility");
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			hideKeyboard();
			// Opens the sliding menu if it is closed, and closes it if it is open.
			toggle();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRegistrationSuccesful() {
		// Requires UserPrefs to already hold the registered loyalty card; its card number becomes
		// the push alias, and the "lc" tag lets pushes target card holders.
		ATPush.getSharedClient().setDeviceTag("lc");
		ATPush.getSharedClient().setDeviceAlias(
				UserPrefs.getShared().getLoyaltyCard().getCardNumber());

		// Pops the first back stack entry and everything above it, leaving the stack empty;
		// getBackStackEntryAt(0) throws when the stack is empty, so the loyalty screen must have
		// been reached through a back-stack transaction.
		getSupportFragmentManager().popBackStack(
				getSupportFragmentManager().getBackStackEntryAt(0).getId(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);

		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.main, LoyaltyCardDetailFragment.newInstance(),
				"LCDetailFragment");
		t.addToBackStack("secured");
		// Allowing state loss lets the swap run even if the callback arrives after the activity
		// saved its state, but then the swap is not kept across recreation.
		t.commitAllowingStateLoss();
	}

	@Override
	public void onLoyaltyCardDeleted() {
		// Undoes what registration set: clears the user token, removes the "lc" tag and blanks the
		// push alias.
		AppsApi.getSharedClient().setUserToken(null);
		ATPush.getSharedClient().removeDeviceTag("lc");
		ATPush.getSharedClient().setDeviceAlias("");

		getSupportFragmentManager().popBackStack(
				getSupportFragmentManager().getBackStackEntryAt(0).getId(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);

		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.main, new LoyaltyCardFragment(), "LoyaltyCardFragment");
		t.addToBackStack("secured");
		t.commitAllowingStateLoss();
	}

	public void hideKeyboard() {
		// hide virtual keyboard
		try {
			// getCurrentFocus() returns null when no view has focus; the NullPointerException this
			// causes is caught below, so the call then does nothing.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {
		}
	}

}
