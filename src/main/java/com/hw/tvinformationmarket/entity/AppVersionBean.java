/*
 * Holds a version name and a download address read from the server. UpdateManager shows the name
 * and opens the address.
 */
package com.hw.tvinformationmarket.entity;

import com.hw.tvinformationmarket.base.BaseBean;

/**
 * 版本信息: the newest version name and its download address.
 */
public class AppVersionBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String toString() {
		return "AppVersionBean [version=" + version + ", url=" + url + "]";
	}
}
