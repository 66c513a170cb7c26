/*
 * Server answer whose info is the list of ChannelBean channels.
 */
package com.hw.tvinformationmarket.entity;

import java.util.ArrayList;

/**
 * 服务器频道列表
 */
public class ChannelBeanHttp extends HttpBean<ArrayList<ChannelBean>> {

	private static final long serialVersionUID = 1L;
}
