/*
 * Checks the state MainActivity starts in: the news fragment in R.id.main, and a MenuListFragment
 * in R.id.frame whose rows show every menu label. A second test recreates the activity and counts
 * fragments by type, so restored fragments added again would show up as a count of 2.
 */
package com.welvazo.galerieslafayette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvazo.galerieslafayette.fragment.MenuListFragment;
import com.welvazo.galerieslafayette.fragment.PostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithNewsAndTheWholeMenuBehindIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof PostFragment);

		ListFragment menu = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
		assertTrue(menu instanceof MenuListFragment);
		ListView list = menu.getListView();
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		// Each row is inflated and all of its TextView texts are pooled, so the check below finds
		// each label without depending on which view inside a row holds it.
		for (int i = 0; i < adapter.getCount(); i++)
			texts.addAll(MyMenu.texts(adapter.getView(i, null, list)));
		String[] rows = { "What's New", activity.getString(R.string.news_menu_title),
				activity.getString(R.string.promotions_menu_title),
				activity.getString(R.string.catalogue_menu_title),
				activity.getString(R.string.brands_menu_title), "My Lafayette",
				activity.getString(R.string.lc_menu_title), activity.getString(R.string.gc_menu_title),
				activity.getString(R.string.inbox_menu_title), "My Settings",
				activity.getString(R.string.setting_menu_title),
				activity.getString(R.string.privacy_menu_title) };
		// The header row first, then one row per entry, in the menu's order.
		assertEquals(rows.length + 1, adapter.getCount());
		// Rows show their labels upper-cased.
		for (String row : rows)
			assertTrue(row, texts.contains(row.toUpperCase()));
	}

	@Test
	public void aRecreatedActivityKeepsOneNewsListAndOneMenu() {
		// recreate destroys the activity and builds it again from its saved state, which restores
		// the fragments it had.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();

		int news = 0, menus = 0;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			news += fragment instanceof PostFragment ? 1 : 0;
			menus += fragment instanceof MenuListFragment ? 1 : 0;
		}
		assertEquals(1, news);
		assertEquals(1, menus);
	}
}
