package com.dranero.adcommon.bean;

import java.io.Serializable;

/** One template attribute of a native ad (name and value); kept in AdNativeBean's parcel. */
public class AdNativeAttrsBean implements Serializable {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
