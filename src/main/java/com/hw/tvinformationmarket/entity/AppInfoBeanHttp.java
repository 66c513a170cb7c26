/*
 * Server answer with the common head, whose info is a single string.
 */
package com.hw.tvinformationmarket.entity;

/**
 * 启动页图片地址
 */
public class AppInfoBeanHttp extends HttpBean<String> {

	private static final long serialVersionUID = 1L;
}
