/*
 * Holds the SDK's app identity (key, id, channel), user profile and user agent in memory, mirrored
 * in ShareUtils storage. Save methods write storage and fields together, and string getters read
 * storage only while their field is empty, so values survive a fresh instance. Age and gender are
 * instead reread from storage on every call. The combination list is parsed from stored JSON once
 * and cached until saveCombinationAppId replaces the string and drops the cache.
 */
package com.dranero.adcommon.sdk;

import com.dranero.adcommon.bean.CombinationAppBean;
import com.dranero.adcommon.utils.JsonUtils;
import com.dranero.adcommon.utils.ShareUtils;
import com.dranero.adcommon.utils.StringUtils;

import java.util.List;

public class AppParamManager {
	
	private static final String TAG = "AppParamManager";

	private String appKey = "";

	private String appId = "";

	private String appChannel = "";

	private int age;

	private int gender;

	private String interest;

	private String userAgent;

	private List<CombinationAppBean> combinationAppIdList;

	void save(String appKey, String appId, String appChannel) {
		ShareUtils.putString("APP_KEY", appKey);
		ShareUtils.putString("APP_ID", appId);
		ShareUtils.putString("APP_CHANNEL", appChannel);
		this.appKey = appKey;
		this.appId = appId;
		this.appChannel = appChannel;
	}

	void saveUserInfo(int age, int gender, String interest) {
		ShareUtils.putInt("EM_SDK_USER_AGE", age);
		ShareUtils.putInt("EM_SDK_USER_GENDER", gender);
		ShareUtils.putString("EM_SDK_USER_INTEREST", interest);
		this.age = age;
		this.gender = gender;
		this.interest = interest;
	}

	/**
	 * Writes storage only; cached fields are untouched, so a getter whose field is already
	 * non-empty keeps returning the old value.
	 */
	void saveValue(String key, String value) {
		ShareUtils.putString(key, value);
	}

	public int getAge() {
		age = getIntValue("EM_SDK_USER_AGE");
		return age;
	}

	public int getGender() {
		gender = getIntValue("EM_SDK_USER_GENDER");
		return gender;
	}

	public String getInterest() {
		if (StringUtils.isEmpty(interest)) {
			interest = getValue("EM_SDK_USER_INTEREST");
		}
		return interest;
	}

	String getAppKey() {
		if (StringUtils.isEmpty(appKey)) {
			appKey = getValue("APP_KEY");
		}
		return appKey;
	}

	String getAppId() {
		if (StringUtils.isEmpty(appId)) {
			appId = getValue("APP_ID");
		}
		return appId;
	}

	String getAppChannel() {
		if (StringUtils.isEmpty(appChannel)) {
			appChannel = getValue("APP_CHANNEL");
		}
		return appChannel;
	}

	String getApiVersion() {
		return "1.0";
	}

	String getUserAgent() {
		if (StringUtils.isEmpty(userAgent)) {
			userAgent = getValue("userAgent");
		}
		return userAgent;
	}

	private String getValue(String key) {
		if (!StringUtils.isEmpty(key)) {
			return ShareUtils.getString(key);
		} else {
			return "";
		}
	}

	private int getIntValue(String key) {
		if (!StringUtils.isEmpty(key)) {
			return ShareUtils.getInt(key);
		} else {
			return 0;
		}
	}

	public void saveCombinationAppId(String combinationKey) {
		ShareUtils.putString("appCombinationKey", combinationKey);
		// Dropping the cache makes getCombinationAppIdList parse the new string on its next call.
		combinationAppIdList = null;
	}

	/**
	 * Returns null when nothing is stored or the stored string is empty; a null parse result is
	 * not cached, so the read is retried on the next call.
	 */
	public List<CombinationAppBean> getCombinationAppIdList() {
		if (combinationAppIdList == null) {
			String combinationKey = ShareUtils.getString("appCombinationKey");
			if (!StringUtils.isEmpty(combinationKey)) {
				combinationAppIdList = JsonUtils.parseJsonStringToObjectList(combinationKey, CombinationAppBean.class);
			}
		}

		return combinationAppIdList;
	}
}
