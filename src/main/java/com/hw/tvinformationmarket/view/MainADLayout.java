/*
 * Builds the page-indicator dots and the wrapper layouts for the ad pager. setCircleImageLayout
 * must run before getCircleImageLayout, which reads the array it creates; an index out of range
 * throws.
 */
package com.hw.tvinformationmarket.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hw.tvinformationmarket.R;

/**
 * 广告圆点: one dot per ad, the first selected.
 */
public class MainADLayout {

	private Context mContext;
	private ImageView[] mCircleImages;

	public MainADLayout(Context context) {
		this.mContext = context;
	}

	public void setCircleImageLayout(int count) {
		mCircleImages = new ImageView[count];
		for (int i = 0; i < count; i++) {
			mCircleImages[i] = new ImageView(mContext);
			mCircleImages[i].setBackgroundResource(i == 0 ? R.drawable.main_ad_selected
					: R.drawable.main_ad_none);
		}
	}

	public ImageView getCircleImageLayout(int index) {
		return mCircleImages[index];
	}

	/**
	 * Wraps the view in a layout of its own, at width x height with a gap on either side.
	 */
	public LinearLayout getLinearLayout(View view, int width, int height) {
		LinearLayout layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		// Each side gets half the width as a margin. Example: a 20-pixel dot takes 40 pixels with
		// its gaps, 10 + 20 + 10.
		params.setMargins(width / 2, 0, width / 2, 0);
		layout.addView(view, params);
		return layout;
	}
}
