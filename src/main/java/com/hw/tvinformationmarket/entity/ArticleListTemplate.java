/*
 * Server answer whose info is a list of ArticleBean rows. The search popup appends each page's
 * rows to what it already shows.
 */
package com.hw.tvinformationmarket.entity;

import java.util.ArrayList;

/**
 * 文章列表: one page of a channel's articles, with the page number the server answered.
 */
public class ArticleListTemplate extends HttpBean<ArrayList<ArticleBean>> {

	private static final long serialVersionUID = 1L;
	private int curr_page;

	public int getCurr_page() {
		return curr_page;
	}
}
