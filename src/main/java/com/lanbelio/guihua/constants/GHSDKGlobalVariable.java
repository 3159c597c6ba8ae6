/*
 * Process-wide singleton with three jobs. It keeps a map of exit and safety prompt strings, loaded
 * from resources through GHHelper under GHSDKContants keys. It keeps a registry that stores
 * BaseImpl callbacks under generated string keys, so a key can travel through a Bundle and later
 * be exchanged for the callback. It also builds the loan-notice URL from the HTTP configuration.
 */
package com.lanbelio.guihua.constants;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.impl.BaseImpl;
import com.lanbelio.guihua.webservice.constants.GHHttpGlobalVariable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

public class GHSDKGlobalVariable {
	/**
	 * volatile together with the synchronized getInstance means the single instance is created
	 * once and is visible to every thread.
	 */
	private volatile static GHSDKGlobalVariable ghsdkGlobalVariable = null;
	private HashMap<String, String> stringhMap;
	private LinkedHashMap<String, BaseImpl> linkedMapImpl;

	private GHSDKGlobalVariable() {
		initStringhMap();
	}

	/**
	 * Resource strings are resolved through GHHelper, so GHHelper must be usable before the first
	 * getInstance or getStringMap call.
	 */
	private void initStringhMap() {
		stringhMap = new HashMap<String, String>();
		stringhMap.put(GHSDKContants.STRZQEXIT,
				GHHelper.getInstance().getString(R.string.gh_is_finish_buy));
		stringhMap.put(GHSDKContants.STRBUYSXBEXIT,
				GHHelper.getInstance().getString(R.string.gh_is_finish_buy_sxb));
		stringhMap.put(GHSDKContants.STRMOVESXBEXIT,
				GHHelper.getInstance().getString(R.string.gh_is_finish_move));
		stringhMap.put(GHSDKContants.BANKSAFETYTIPST,
                GHHelper.getInstance().getString(R.string.gh_safety_tips));

	}

	public static synchronized GHSDKGlobalVariable getInstance() {
		if (ghsdkGlobalVariable == null) {
			ghsdkGlobalVariable = new GHSDKGlobalVariable();
		}
		return ghsdkGlobalVariable;
	}

	private LinkedHashMap<String, BaseImpl> getLinkedMapImpl() {
		if (linkedMapImpl == null) {
			linkedMapImpl = new LinkedHashMap<String, BaseImpl>();
		}
		return linkedMapImpl;
	}

	/**
	 * The key is the callback's class name, plus the hash of its Class object, plus "-" and a
	 * random int, regenerated until unused. Registering the same callback twice creates two
	 * separate entries. The field can be used directly below because the loop condition has
	 * already created the map.
	 */
	public String setBaseImplToLinkMap(BaseImpl baseImpl) {
		String baseKey = baseImpl.getClass().getName()
				+ baseImpl.getClass().hashCode();
		Random random = new Random();
		String linkKey = baseKey + "-" + random.nextInt();
		while (getLinkedMapImpl().containsKey(linkKey)) {
			linkKey = baseKey + "-" + random.nextInt();
		}
		this.linkedMapImpl.put(linkKey, baseImpl);
		return linkKey;
	}
	/**
	 * Returns null for a null or empty key and for a key that is not registered. Otherwise it
	 * removes the entry and returns the callback.
	 */
	public BaseImpl removeBaseImplForKey(String key){
		if(StringUtils.isEmpty(key)){
			return null;
		}
		if(getLinkedMapImpl().containsKey(key)){
			return getLinkedMapImpl().remove(key);
		}else{
			return null;
		}
	}
	public BaseImpl getBaseImplForKey(String key){
		if(StringUtils.isEmpty(key)){
			return null;
		}else{
			return getLinkedMapImpl().get(key);
		}
	}
	/**
	 * With a configured, non-empty base URL the result is base URL plus NOTICELOAN; otherwise only
	 * the relative path is returned.
	 */
	public String getNoticeLoanStr() {
		if (GHHttpGlobalVariable.getInstance().getHttpConfigure() != null
				&& StringUtils.isNotEmpty(GHHttpGlobalVariable
						.getInstance().getHttpConfigure().getHttpUrl())) {
			return GHHttpGlobalVariable.getInstance().getHttpConfigure()
					.getHttpUrl() + GHSDKContants.NOTICELOAN;
		} else {
			return GHSDKContants.NOTICELOAN;
		}
	}

	/**
	 * Reloads the prompts when the map is missing or empty, so callers always get a filled map
	 * when resources resolve.
	 */
	public HashMap<String, String> getStringMap() {
		if (stringhMap == null || stringhMap.size() == 0) {
			initStringhMap();
		}
		return stringhMap;
	}

}
