/*
 * One article as the server sends it. NewsActivity shows the title, time, view count and content
 * and shares the url. The id and type are what NewsActivity sends to load the article again. Every
 * value is kept as text.
 */
package com.hw.tvinformationmarket.entity;

import com.hw.tvinformationmarket.base.BaseBean;

/**
 * 文章 (list row and full article); field names follow the server's JSON.
 */
public class ArticleBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String id;
	private String art_type;
	private String title;
	private String mobile_title;
	private String subtitle;
	private String img_url;
	private String createtime;
	/**
	 * Kept as text, so NewsActivity joins it to its label without formatting.
	 */
	private String view;
	private ArtTagBean art_tag;
	private String url;
	private String content;

	public String getId() {
		return id;
	}

	public String getArt_type() {
		return art_type;
	}

	public String getTitle() {
		return title;
	}

	public String getMobile_title() {
		return mobile_title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getView() {
		return view;
	}

	public ArtTagBean getArt_tag() {
		return art_tag;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
}
