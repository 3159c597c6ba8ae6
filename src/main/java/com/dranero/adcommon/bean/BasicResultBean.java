/*
 * Overrides BasicRequestBean's status and token accessors with private fields of its own, which
 * result beans such as AdReportResult inherit.
 */
package com.dranero.adcommon.bean;

public class BasicResultBean extends BasicRequestBean {
	private String status;
	private String token;

	@Override
	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public String getToken() {
		return token;
	}
}
