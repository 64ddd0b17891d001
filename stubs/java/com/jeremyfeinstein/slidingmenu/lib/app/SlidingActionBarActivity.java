/*
 * Stand-in for the SlidingMenu library's SlidingActionBarActivity
 * (com.jeremyfeinstein.slidingmenu.lib.app), which no registry serves. Written from its callers
 * (MainActivity, MenuListFragment): an ActionBarActivity whose content view is wrapped in a
 * SlidingMenu, with the menu ("behind view") given by setBehindContentView and shown or hidden
 * by toggle().
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActionBarActivity extends ActionBarActivity {

	private SlidingMenu slidingMenu;
	private boolean slidingActionBarEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
		// Nothing checks that setBehindContentView was called too; the library throws
		// IllegalStateException when either view is unset after onCreate.
		super.setContentView(slidingMenu);
	}

	/** The menu's layout, placed in the window above the content and hidden until toggled. */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * Whether the action bar would slide along with the content. Kept for the callers: this
	 * stand-in does not slide, the menu opens below the action bar either way.
	 */
	public void setSlidingActionBarEnabled(boolean enabled) {
		slidingActionBarEnabled = enabled;
	}

	/** Opens the menu when it is closed, closes it when it is open. */
	public void toggle() {
		slidingMenu.toggle();
	}
}
