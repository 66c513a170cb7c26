/*
 * Server answer whose info is the list of home-page ads.
 */
package com.hw.tvinformationmarket.entity;

import java.util.ArrayList;

/**
 * 首页广告列表
 */
public class MainADBeanHttp extends HttpBean<ArrayList<MainADBean>> {

	private static final long serialVersionUID = 1L;
}
