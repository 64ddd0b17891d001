/*
 * An immutable menu row: all four values are fixed in the constructor and only read afterwards, so
 * a changed label or action needs a new SlideMenu.
 */
package com.welvazo.galerieslafayette.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the sliding menu: a section header, or an entry whose action opens its screen.
 */
public class SlideMenu {

	private Drawable icon;
	private String label;
	private Runnable action;
	private boolean isSection;

	public SlideMenu(Drawable icon, String label, Runnable action, boolean isSection) {
		this.icon = icon;
		this.label = label;
		this.action = action;
		this.isSection = isSection;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public Runnable getAction() {
		return action;
	}

	public boolean getIsSection() {
		return isSection;
	}
}
