/*
 * Lays a side menu and a main screen next to each other and opens or closes the menu by scrolling
 * the whole group. onMeasure sizes the menu to three fifths of the width and the main screen to
 * the full width. onLayout places the menu at negative x and reapplies the scroll from mMenuOpen,
 * so a new layout keeps the menu's open or closed state. It needs exactly two children.
 */
package com.hw.tvinformationmarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单: the first child is the menu, laid out left of the screen, the second the main screen.
 * Opening scrolls the menu in and the main screen partly out.
 */
public class SlideMenu extends ViewGroup {

	private boolean mMenuOpen = false;
	private int mMenuWidth;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Example: a width of 1080 gives a 648-pixel menu.
		mMenuWidth = width * 3 / 5;
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		View main = getChildAt(1);
		menu.layout(-mMenuWidth, 0, 0, b - t);
		main.layout(0, 0, r - l, b - t);
		scrollTo(mMenuOpen ? -mMenuWidth : 0, 0);
	}

	public boolean isMainScreenShowing() {
		return !mMenuOpen;
	}

	public void openMenu() {
		mMenuOpen = true;
		// A negative scroll brings into view what lies left of 0, which is the menu.
		scrollTo(-mMenuWidth, 0);
	}

	public void closeMenu() {
		mMenuOpen = false;
		scrollTo(0, 0);
	}
}
