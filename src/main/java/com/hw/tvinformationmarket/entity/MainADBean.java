/*
 * One home-page ad: its image, its title, and the id and type of the article it points at. Its
 * getters are spelled in lower case, unlike ArticleBean's.
 */
package com.hw.tvinformationmarket.entity;

import com.hw.tvinformationmarket.base.BaseBean;

/**
 * 首页广告: points at the article with this id and type.
 */
public class MainADBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String id;
	private String art_type;
	private String title;
	private String img_url;

	public String getid() {
		return id;
	}

	public String getart_type() {
		return art_type;
	}

	public String gettitle() {
		return title;
	}

	public String getimg_url() {
		return img_url;
	}
}
