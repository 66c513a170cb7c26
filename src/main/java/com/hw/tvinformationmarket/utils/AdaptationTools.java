/*
 * Scales views laid out for the App.width x App.height design to the real screen. init stores the
 * two ratios from the display metrics and must run before adapter, which otherwise scales by 1.
 * adapter then walks a view tree and scales the sizes, margins, paddings and text of every view it
 * reaches.
 */
package com.hw.tvinformationmarket.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hw.tvinformationmarket.App;

/**
 * 屏幕适配: layouts are drawn in pixels for the App.width x App.height design; adapter scales a
 * view tree from that design to this screen.
 */
public class AdaptationTools {

	private static float scaleX = 1f;
	private static float scaleY = 1f;

	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		scaleX = (float) dm.widthPixels / App.width;
		scaleY = (float) dm.heightPixels / App.height;
	}

	public static void adapter(View view) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			// Only fixed sizes scale; MATCH_PARENT and WRAP_CONTENT are negative, and 0 is left as
			// it is. Example: a width of 200 with scaleX 1.5 becomes 300.
			if (lp.width > 0) {
				lp.width = (int) (lp.width * scaleX);
			}
			if (lp.height > 0) {
				lp.height = (int) (lp.height * scaleY);
			}
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.setMargins((int) (mlp.leftMargin * scaleX), (int) (mlp.topMargin * scaleY),
						(int) (mlp.rightMargin * scaleX), (int) (mlp.bottomMargin * scaleY));
			}
		}
		// Paddings are scaled on every call, so adapting the same tree twice scales it twice.
		view.setPadding((int) (view.getPaddingLeft() * scaleX), (int) (view.getPaddingTop() * scaleY),
				(int) (view.getPaddingRight() * scaleX), (int) (view.getPaddingBottom() * scaleY));
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Text follows the width ratio only, set in pixels, so it keeps its size relative to
			// the screen width.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleX);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				adapter(group.getChildAt(i));
			}
		}
	}
}
