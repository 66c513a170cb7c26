/*
 * Base for the app's activities. As both Volley listeners it logs each answer; on a failure it
 * logs the error and shows a toast. doBack closes the activity. Subclasses that override
 * onSuccessResponse call super to keep the log.
 */
package com.hw.tvinformationmarket.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hw.tvinformationmarket.utils.LogUtil;
import com.hw.tvinformationmarket.utils.ToastUtils;
import com.hw.tvinformationmarket.utils.VolleyUtils;

/**
 * 所有界面的基类: answers the requests it is handed as their listener, and a return control's
 * android:onClick="doBack".
 */
public class BaseActivity<T> extends FragmentActivity implements
		VolleyUtils.OnSuccessListener, Response.ErrorListener {

	@Override
	public void onSuccessResponse(String response) {
		LogUtil.i(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtil.e(error + "   请求失败");
		ToastUtils.showToast("加载信息失败", 2);
	}

	public void doBack(View view) {
		finish();
	}
}
