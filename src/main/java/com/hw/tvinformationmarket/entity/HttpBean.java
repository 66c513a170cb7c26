package com.hw.tvinformationmarket.entity;

import com.hw.tvinformationmarket.base.BaseBean;

/**
 * Common head of every server answer: errno 100 with errstr "ok" means success, info the payload.
 */
public class HttpBean<I> extends BaseBean {

	private static final long serialVersionUID = 1L;
	private int errno;
	private String errstr;
	/**
	 * null when an answer has no payload, which is why callers check getInfo before using it.
	 */
	private I info;

	public int getErrno() {
		return errno;
	}

	public String getErrstr() {
		return errstr;
	}

	public I getInfo() {
		return info;
	}
}
