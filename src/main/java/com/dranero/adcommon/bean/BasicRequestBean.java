/*
 * Abstract holder that requires subclasses to store and return an HTTP status and a token, both as
 * strings.
 */
package com.dranero.adcommon.bean;

public abstract class BasicRequestBean {
	/**
	 * http请求状态码 &
	 */
	public abstract void setStatus(String status);

	/**
	 * 安全token &
	 */
	public abstract void setToken(String token);

	public abstract String getStatus();

	public abstract String getToken();

	public BasicRequestBean() {
	}
}
