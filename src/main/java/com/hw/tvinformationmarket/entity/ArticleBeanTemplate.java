/*
 * Server answer whose info is one full ArticleBean; NewsActivity parses it through NewsDao.
 */
package com.hw.tvinformationmarket.entity;

/**
 * 单篇文章
 */
public class ArticleBeanTemplate extends HttpBean<ArticleBean> {

	private static final long serialVersionUID = 1L;
}
