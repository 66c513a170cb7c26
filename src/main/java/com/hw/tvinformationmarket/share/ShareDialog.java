/*
 * Builds a share picker dialog with three icons and sends a tap on one of them to a WeChat chat
 * share, a WeChat Moments share or a Weibo share through ShareFacade. showShare must run before
 * any tap, because it creates the dialog and sets this object as the click listener of each icon.
 * onClick passes on the url, text and content given to the constructor, then closes the dialog.
 */
package com.hw.tvinformationmarket.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.hw.tvinformationmarket.R;

public class ShareDialog implements View.OnClickListener{

	private ImageView share_wechat_iv;
	private ImageView friends_iv;
	private ImageView weobo_iv;
	private Context context;
	public Dialog dialog;
	private String url;
	private String text;

	private String content;
	public ShareDialog(Context context, String url, String text, String content) {
		super();
		this.context = context;
		this.url = url;
		this.text = text;
		this.content = content;
	}

	public void showShare() {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_share);
		share_wechat_iv = (ImageView) dialog.findViewById(R.id.share_wechat);
		friends_iv = (ImageView) dialog.findViewById(R.id.share_webchatmoments);
		weobo_iv = (ImageView) dialog.findViewById(R.id.share_weibo);
		share_wechat_iv.setOnClickListener(this);
		friends_iv.setOnClickListener(this);
		weobo_iv.setOnClickListener(this);
		dialog.show();
	}

	private void shareQQ() {
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_wechat:
				ShareFacade.shareWeChat(context, url,text,true);
				break;
			case R.id.share_webchatmoments:
				ShareFacade.shareWeChat(context, url,text,false);
				break;
			case R.id.share_weibo:

				// The Weibo path needs an Activity, so on this branch the constructor's context
				// must be one or the cast fails.
				ShareFacade.shareSina((Activity) context,url, text, content);

				break;
			default:
				break;
		}
		// Runs after every click, including unknown ids, so any tap closes the picker.
		dialog.dismiss();
	}

}
