package com.hw.tvinformationmarket.utils;

import android.content.Context;
import android.widget.Toast;

import com.hw.tvinformationmarket.data.StaticData;

public class ToastUtils {

	/**
	 * One Toast is shared by all methods. A later call changes the text of the existing toast
	 * instead of queuing a new one, so the application context and duration of the first call
	 * stay in force.
	 */
	private static Toast mToast;

	public static void showToast(Context context, String message,
			int duration) {
		if (mToast == null) {
			// The shared toast outlives the caller, so it holds the application context.
			mToast = Toast.makeText(context.getApplicationContext(), message, duration);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}
	
	public static void showToast(String message,
			int duration) {
		Context context = StaticData.appContext;
		// Nothing is shown until StaticData.appContext is set.
		if(context == null){
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(context, message, duration);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}
	
	public static void showToast(String message
			) {
		Context context = StaticData.appContext;
		if(context == null){
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}
	
	public static void shortToast(String message
			) {
		Context context = StaticData.appContext;
		if(context == null){
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}
	public static void shortLong(String message
	) {
		Context context = StaticData.appContext;
		if(context == null){
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}
}
