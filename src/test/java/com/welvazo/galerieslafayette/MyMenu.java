/*
 * Static helpers the screen tests share. open finds the sliding menu row whose SlideMenu label
 * matches a string resource, clicks it, idles the main looper so the resulting fragment
 * transaction has run, and returns what R.id.main then holds. texts flattens a view tree into its
 * TextView strings, depth first, with each parent before its children. freshUserPrefs clears
 * UserPrefs' cached instance by reflection.
 */
package com.welvazo.galerieslafayette;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvazo.galerieslafayette.model.SlideMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the screen tests share: the menu tap, a fresh UserPrefs, the texts of a view. */
final class MyMenu {

	private MyMenu() {
	}

	/** Drops the loaded UserPrefs, as a new process would, so the stored ones are read again. */
	static void freshUserPrefs() throws Exception {
		// This reaches the private static field named "shared", so renaming that field makes the
		// lookup throw NoSuchFieldException.
		Field shared = UserPrefs.class.getDeclaredField("shared");
		shared.setAccessible(true);
		shared.set(null, null);
	}

	/** Taps the sliding menu's row of the label and returns what the main pane then shows. */
	static Fragment open(MainActivity activity, int label) {
		ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame))
				.getListView();
		// Rows that are not SlideMenu, such as the header, are skipped. With no match nothing is
		// clicked and the current main fragment is returned. The loop does not stop, so every row
		// with that label is clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof SlideMenu && ((SlideMenu) row).getLabel().equals(activity.getString(label)))
				list.performItemClick(null, i, i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.main);
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> into) {
		// Subclasses such as Button and EditText count as TextView, and their text is added before
		// any children are visited.
		if (view instanceof TextView)
			into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), into);
	}
}
