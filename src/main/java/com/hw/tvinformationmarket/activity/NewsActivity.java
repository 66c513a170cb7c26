/*
 * Shows one article and lets the user share it. onCreate fills the views at once from a passed
 * ArticleBean if there is one, then always asks the server for the full article by type and id.
 * onSuccessResponse parses the answer with NewsDao and shows it, replacing the earlier view.
 * showArticle keeps the shown article in mArticle, which the share button reads. Failed requests
 * reach BaseActivity's onErrorResponse, because this activity is passed as both listeners.
 */
package com.hw.tvinformationmarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.base.BaseActivity;
import com.hw.tvinformationmarket.dao.NewsDao;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ArticleBean;
import com.hw.tvinformationmarket.entity.ArticleBeanTemplate;
import com.hw.tvinformationmarket.share.ShareDialog;
import com.hw.tvinformationmarket.utils.AdaptationTools;
import com.hw.tvinformationmarket.utils.ToastUtils;
import com.hw.tvinformationmarket.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯详情: opened with the extra "article", or from an ad with the extras "id" and "type"; loads
 * the whole article and offers it for sharing.
 */
public class NewsActivity extends BaseActivity<ArticleBean> implements View.OnClickListener {

	private TextView mTitle;
	private TextView mTime;
	private TextView mView;
	private TextView mContent;
	private ArticleBean mArticle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		mTitle = (TextView) findViewById(R.id.news_title);
		mTime = (TextView) findViewById(R.id.news_time);
		mView = (TextView) findViewById(R.id.news_view);
		mContent = (TextView) findViewById(R.id.news_content);
		findViewById(R.id.news_share).setOnClickListener(this);

		String strId = getIntent().getStringExtra("id");
		String strType = getIntent().getStringExtra("type");
		ArticleBean article = (ArticleBean) getIntent().getSerializableExtra("article");
		// A passed article wins over the extras: its own id and type go into the request, so the
		// extras count only when no article came.
		if (article != null) {
			showArticle(article);
			strId = article.getId();
			strType = article.getArt_type();
		}
		// Parameter names come from the URL_GETNEWSINFO_ID entry, the type at index 0 and the id
		// at index 1. A missing value goes into the map as null.
		Map<String, String> params = new HashMap<String, String>();
		params.put(StaticData.SendHttpUrl.URL_GETNEWSINFO_ID.m_strPram[0], strType);
		params.put(StaticData.SendHttpUrl.URL_GETNEWSINFO_ID.m_strPram[1], strId);
		VolleyUtils.getJsonString(StaticData.appContext,
				StaticData.SendHttpUrl.URL_GETNEWSINFO_ID.m_strUrl, params, this, this);
		AdaptationTools.adapter((LinearLayout) findViewById(R.id.activity_news));
	}

	@Override
	public void onSuccessResponse(String response) {
		// super only logs the raw response.
		super.onSuccessResponse(response);
		ArticleBeanTemplate template = new NewsDao().GetArticleInfo(response);
		// Only an answer with errno 100, errstr "ok" and an info replaces what is shown. Any other
		// answer leaves the views as they are and only shows a toast.
		if (template != null && template.getErrno() == 100 && "ok".equals(template.getErrstr())
				&& template.getInfo() != null) {
			showArticle(template.getInfo());
		} else {
			ToastUtils.showToast("网络数据异常", 2);
		}
	}

	private void showArticle(ArticleBean article) {
		mArticle = article;
		mTitle.setText(article.getTitle());
		mTime.setText(article.getCreatetime());
		mView.setText("浏览 " + article.getView());
		mContent.setText(article.getContent());
	}

	@Override
	public void onClick(View v) {
		// mArticle stays null until an article has been shown, so a tap before that does nothing.
		if (mArticle != null) {
			new ShareDialog(this, mArticle.getUrl(), mArticle.getTitle(), mArticle.getContent())
					.showShare();
		}
	}
}
