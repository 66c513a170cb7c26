/*
 * An article's tag as read from the server, holding only its name; ArticleBean carries one.
 */
package com.hw.tvinformationmarket.entity;

import com.hw.tvinformationmarket.base.BaseBean;

/**
 * 文章标签
 */
public class ArtTagBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}
}
