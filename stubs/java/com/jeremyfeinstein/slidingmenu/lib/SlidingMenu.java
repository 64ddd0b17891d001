/*
 * Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu), which no
 * registry serves. Written from its callers (MainActivity, SlidingActionBarActivity): a view
 * holding the screen's content and a menu ("behind view") that toggle() shows and hides. It does
 * not slide: the open menu covers the content but for a strip of the behind offset at the right,
 * whose left edge carries the shadow; a touch on that strip closes the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Called each time the menu has opened. */
	public interface OnOpenedListener {
		void onOpened();
	}

	private View content;
	private View menu;
	private int behindOffset;
	private float behindScrollScale;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private OnOpenedListener onOpenedListener;

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	/** Puts the screen's content under the menu. */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content, 0);
	}

	/** Puts the menu above the content, hidden until toggled. */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		menu.setVisibility(View.GONE);
		addView(menu);
		applyBehindOffset();
	}

	private boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	private void showMenu() {
		menu.setVisibility(View.VISIBLE);
		invalidate();
		if (onOpenedListener != null) {
			// The listener runs at once inside toggle(); the library calls it only after the
			// opening slide ends.
			onOpenedListener.onOpened();
		}
	}

	private void showContent() {
		menu.setVisibility(View.GONE);
		invalidate();
	}

	/**
	 * Only toggle() opens the menu here; the library also opens it on a swipe in from the screen's
	 * edge.
	 */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	/** Width of the content strip left visible beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		applyBehindOffset();
	}

	/**
	 * How far the menu moves per pixel of content moved while sliding. Kept for the callers:
	 * this stand-in shows the menu at once, so nothing scrolls.
	 */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	private void applyBehindOffset() {
		if (menu != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.rightMargin = behindOffset;
			menu.setLayoutParams(params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// a touch on the content strip beside the open menu comes here, not to the content
		return (isMenuShowing() && ev.getX() >= menu.getRight()) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isMenuShowing() && ev.getX() >= menu.getRight()) {
			// A drag on the strip just closes the menu when the finger lifts, where the library
			// moves the menu with the finger.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isMenuShowing() && shadowDrawable != null && shadowWidth > 0) {
			shadowDrawable.setBounds(menu.getRight(), 0, menu.getRight() + shadowWidth, getHeight());
			shadowDrawable.draw(canvas);
		}
	}
}
