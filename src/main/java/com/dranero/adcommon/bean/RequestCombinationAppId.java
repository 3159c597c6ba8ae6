package com.dranero.adcommon.bean;

import java.util.List;

/** Answer of the app-id list request (getkeys): the third-party app ids by channel. */
public class RequestCombinationAppId extends BasicResultBean {
	private List<CombinationAppBean> data;

	public List<CombinationAppBean> getData() {
		return data;
	}

	public void setData(List<CombinationAppBean> data) {
		this.data = data;
	}
}
