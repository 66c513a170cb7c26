/*
 * Shows a dialog that offers the server's newer version. checkUpdate builds and shows a new dialog
 * on each call. Its confirm button opens the version's URL with ACTION_VIEW, leaving the download
 * to whatever app handles it, and the other button only closes it. closeNoticeDialog dismisses the
 * last dialog shown if it is still up, and does nothing before checkUpdate has run.
 */
package com.hw.tvinformationmarket.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.hw.tvinformationmarket.entity.AppVersionBean;

/**
 * 版本更新提示: offers the new version; its confirm button hands the download address to the
 * system.
 */
public class UpdateManager {

	private Context mContext;
	private AppVersionBean mAppVersion;
	/**
	 * Holds the dialog of the latest checkUpdate call.
	 */
	private Dialog noticeDialog;

	public UpdateManager(Context context, AppVersionBean appVersion) {
		this.mContext = context;
		this.mAppVersion = appVersion;
	}

	public void checkUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本 " + mAppVersion.getVersion() + "，是否下载更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppVersion.getUrl()));
				mContext.startActivity(intent);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	public void closeNoticeDialog() {
		if (noticeDialog != null && noticeDialog.isShowing()) {
			noticeDialog.dismiss();
		}
	}
}
