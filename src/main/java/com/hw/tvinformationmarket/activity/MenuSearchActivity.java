/*
 * Search screen with a text field and six category tabs that set searchtype to a value from 1 to
 * 6. Pressing Enter builds a SelectPicPopupWindow from the current text and type and shows it at
 * the bottom of the screen. The popup is kept in the static menuWindow and is created only while
 * that field is null; a click on any popup item dismisses it. onSuccessResponse hands the response
 * text to NewsDao.GetArticleList, and doBack finishes the activity.
 */
package com.hw.tvinformationmarket.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.base.BaseActivity;
import com.hw.tvinformationmarket.dao.NewsDao;
import com.hw.tvinformationmarket.entity.ArticleBean;
import com.hw.tvinformationmarket.utils.AdaptationTools;

@SuppressLint({ "WorldReadableFiles", "HandlerLeak" })
public class MenuSearchActivity extends BaseActivity<ArticleBean>implements
		OnClickListener {
	private static final String Tag = "MenuSearchActivity";
	protected View rootView;
	private EditText menu_search_content;
	private ImageView menu_search_off;
	private TextView menu_serch_return;
	private TextView menu_search_newsid;
	private TextView menu_search_reviewid;
	private TextView menu_search_projectid;
	private TextView menu_search_shoppersid;
	private TextView menu_search_neteaching;
	private TextView menu_search_deepstrategy;
	// Static, so it outlives this instance; Enter builds a popup only while it is null.
	public static SelectPicPopupWindow menuWindow = null;
	private String searchString = "";
	// Starts at 1 to match the news tab, which onCreate highlights first.
	private int searchtype = 1;

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// Any click on a popup item dismisses the popup, whichever item it was.
			menuWindow.dismiss();
			v.getId();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("WorldWriteableFiles")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_search_view);
		rootView = findViewById(R.id.menu_search_view);
		menu_search_content = (EditText) findViewById(R.id.menu_search_content);
		menu_search_newsid = (TextView) findViewById(R.id.menu_search_newsid);
		menu_search_reviewid = (TextView) findViewById(R.id.menu_search_reviewid);

		menu_search_projectid = (TextView) findViewById(R.id.menu_search_projectid);
		menu_search_shoppersid = (TextView) findViewById(R.id.menu_search_shoppersid);
		menu_search_neteaching = (TextView) findViewById(R.id.menu_search_neteaching);
		menu_search_deepstrategy = (TextView) findViewById(R.id.menu_search_deepstrategy);
		menu_search_off = (ImageView) findViewById(R.id.menu_search_off);
		menu_search_off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the typed text; the chosen category stays.
				menu_search_content.setText("");
			}
		});

		// Initial highlight on the news tab, matching the default searchtype of 1.
		menu_search_newsid
				.setTextColor(getResources().getColor(R.color.menu_search_btn));
		menu_search_newsid.setOnClickListener(this);
		menu_search_reviewid.setOnClickListener(this);
		menu_search_projectid.setOnClickListener(this);
		menu_search_shoppersid.setOnClickListener(this);
		menu_search_neteaching.setOnClickListener(this);
		menu_search_deepstrategy.setOnClickListener(this);
		menu_search_content.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// onKey fires for both key down and key up of Enter. The null check keeps the
				// second event from building another popup, and both events are consumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					searchString = menu_search_content.getText().toString();
					if (menuWindow == null) {
						menuWindow = new SelectPicPopupWindow(
								MenuSearchActivity.this, itemsOnClick,
								searchString, searchtype);
						menuWindow.showAtLocation(
								MenuSearchActivity.this
										.<View>findViewById(R.id.menu_search_view),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

						// The soft keyboard is hidden only in the same step that first shows the
						// popup.
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) { // 如果开启
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}
					}
					return true;
				}
				// Other keys are not consumed, so typing still reaches the EditText.
				return false;
			}
		});
		AdaptationTools.adapter(rootView);
	}

	@Override
	public void onClick(View v) {
		// Every tab is reset to the plain color before the clicked one is highlighted. Tapping the
		// project tab, for example, sets searchtype to 3 and leaves only that tab in
		// menu_search_btn color.
		menu_search_newsid.setTextColor(getResources().getColor(
				R.color.menu_search_text));
		menu_search_reviewid.setTextColor(getResources().getColor(
				R.color.menu_search_text));
		menu_search_projectid.setTextColor(getResources().getColor(
				R.color.menu_search_text));
		menu_search_shoppersid.setTextColor(getResources().getColor(
				R.color.menu_search_text));
		menu_search_neteaching.setTextColor(getResources().getColor(
				R.color.menu_search_text));
		menu_search_deepstrategy.setTextColor(getResources().getColor(
				R.color.menu_search_text));

		switch (v.getId()) {
		case R.id.menu_search_newsid:
			searchtype = 1;
			menu_search_newsid.setTextColor(getResources().getColor(
					R.color.menu_search_btn));
			break;
		case R.id.menu_search_reviewid:
			searchtype = 2;
			menu_search_reviewid.setTextColor(getResources().getColor(
					R.color.menu_search_btn));
			break;
		case R.id.menu_search_projectid:
			searchtype = 3;
			menu_search_projectid.setTextColor(getResources().getColor(
					R.color.menu_search_btn));
			break;
		case R.id.menu_search_shoppersid:
			searchtype = 4;
			menu_search_shoppersid.setTextColor(getResources().getColor(
					R.color.menu_search_btn));
			break;
		case R.id.menu_search_neteaching:
			searchtype = 5;
			menu_search_neteaching.setTextColor(getResources().getColor(
					R.color.menu_search_btn));
			break;
		case R.id.menu_search_deepstrategy:
			searchtype = 6;
			menu_search_deepstrategy.setTextColor(getResources().getColor(
					R.color.menu_search_btn));
			break;
		}
	}

	@Override
	public void onSuccessResponse(String response) {
		// The base class handles the response first, then the raw text goes to NewsDao for
		// parsing.
		super.onSuccessResponse(response);
		NewsDao nDao = new NewsDao();
		nDao.GetArticleList(response);
	}

	@Override
	public void doBack(View view) {
		finish();
	}

}
