/*
 * Server answer with the common head, whose info is one AppVersionBean.
 */
package com.hw.tvinformationmarket.entity;

/**
 * 版本信息
 */
public class AppVersionBeanHttp extends HttpBean<AppVersionBean> {

	private static final long serialVersionUID = 1L;
}
