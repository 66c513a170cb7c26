/*
 * Callback that receives a downloaded bitmap along with its url and target view.
 */
package com.hw.tvinformationmarket.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	void onDownloadSucc(Bitmap resource , String url , ImageView view);
}
