package com.dranero.adcommon.bean;

/**
 * Answer of the ad slot config request: data is the DES-encoded list of AdConfigPlaceConfig, and
 * adConfigTamp the config's time stamp.
 */
public class AdConfigBean extends BasicResultBean {
	private String data;
	private String adConfigTamp;

	public String getData() {
		return data;
	}

	public String getAdConfigTamp() {
		return adConfigTamp;
	}

	public static class AdConfigPlaceConfig {
		private String adSlotId;
		private AdPlaceConfigBean adConfig;

		public String getAdSlotId() {
			return adSlotId;
		}

		public AdPlaceConfigBean getAdConfig() {
			return adConfig;
		}
	}
}
