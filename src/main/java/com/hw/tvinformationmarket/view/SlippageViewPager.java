/*
 * ViewPager with a gesture detector that reports a single tap as the index of the current page.
 * The pager does not feed touches to the detector itself. Whoever uses it must pass events through
 * getGestureDetector and set a listener, or taps go unreported.
 */
package com.hw.tvinformationmarket.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 广告轮播: a ViewPager whose gesture detector reports a single tap with the current page.
 */
public class SlippageViewPager extends ViewPager {

	public interface onSimpleClickListener {
		void setOnSimpleClickListenr(int position);
	}

	private onSimpleClickListener mListener;
	private GestureDetector mGestureDetector;

	public SlippageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						if (mListener != null) {
							mListener.setOnSimpleClickListenr(getCurrentItem());
						}
						// Consumes the tap even when no listener is set.
						return true;
					}
				});
	}

	public GestureDetector getGestureDetector() {
		return mGestureDetector;
	}

	public void setOnSimpleClickListener(onSimpleClickListener listener) {
		this.mListener = listener;
	}
}
