/*
 * Process-wide singleton holding SDK state: the context, request queue, image loader,
 * AppParamManager and a per-slot ad configuration map. initSdkInfo stores the context and app
 * parameters, then init performs one-time setup and starts initAdConfig. The ad config is first
 * loaded from preferences keyed by app id, then refreshed from the server; the response is
 * DES-decoded, parsed into a slot-id map, saved back and scanned for a push slot. The
 * configRequest flag deduplicates requestAdConfig, and lookups for unknown slots or a missing push
 * id trigger a refresh.
 */
package com.dranero.adcommon.sdk;

import android.app.Application;
import android.content.Context;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.bean.AdConfigBean;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.bean.PhoneInfoBean;
import com.dranero.adcommon.callback.RequestResultListener;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.network.HttpRequestUtils;
import com.dranero.adcommon.network.core.Request;
import com.dranero.adcommon.network.core.RequestQueue;
import com.dranero.adcommon.network.tools.EmarVolley;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.JavaThreadUtils;
import com.dranero.adcommon.utils.JsonUtils;
import com.dranero.adcommon.utils.SecurityUtils;
import com.dranero.adcommon.utils.ShareUtils;
import com.dranero.adcommon.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SspSdkManager {

	private final String TAG = "SspSdkManager";

	private Context mContext;

	private RequestQueue requestQueue;

	private AppParamManager appParamManager;

	private ImageLoader sdkImageLoader;

	private String currentChannelId;// 当前栏目id

	private String currentAdId;// 当前广告id

	// 配置广告位信息
	private Map<String, AdPlaceConfigBean> adConfigMap;

	private static volatile SspSdkManager instance = new SspSdkManager();

	/**
	 * Server timestamp of the loaded config; updateAdSlotConfig compares against it to decide
	 * whether to refetch.
	 */
	private String adConfigTamp;

	private String adPushId;

	private AdPushListener adpushListener;

	/**
	 * Set while a config request is running so other callers return early; cleared on failure, on
	 * completion and on the early push-id return.
	 */
	private boolean configRequest = false;

	private SspSdkManager() {
	}

	public static SspSdkManager getInstance() {
		return instance;
	}

	private void init() {
		// The queue doubles as the initialised marker, so repeated initSdkInfo calls register
		// callbacks and fetch config only once; if addRequest builds the queue first, this setup
		// is skipped.
		if (requestQueue == null) {
			((Application) mContext.getApplicationContext()).registerActivityLifecycleCallbacks(new EmarActivityLifecycleCallbacks());
			PhoneInfoBean.initPhoneInfo(mContext);
			requestQueue = EmarVolley.newRequestQueue(mContext);
			sdkImageLoader = ImageLoader.instance(mContext);

			initAdConfig();
		}
	}

	public void initSdkInfo(Context context, String appKey, String appId, String appChannel) {
		try {
			LogUtils.w(TAG, "准备初始化sdk");
			mContext = context;
			// An empty or null channel becomes "4" before it is persisted.
			if (StringUtils.isEmpty(appChannel)) {
				// 默认4
				appChannel = "4";
			}

			if (appParamManager == null) {
				appParamManager = new AppParamManager();
				appParamManager.save(appKey, appId, appChannel);
			} else {
				appParamManager.save(appKey, appId, appChannel);
			}

			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initUserInfo(int age, int gender, String interest) {
		if (appParamManager == null) {
			appParamManager = new AppParamManager();
			appParamManager.saveUserInfo(age, gender, interest);
		} else {
			appParamManager.saveUserInfo(age, gender, interest);
		}
	}

	public Context getContext() {
		return mContext;
	}

	public String getAppKey() {
		return getAppParamManager().getAppKey();
	}

	public String getAppId() {
		return getAppParamManager().getAppId();
	}
	
	public String getAppChannel() {
		return getAppParamManager().getAppChannel();
	}

	public String getApiVersion() {
		if (appParamManager == null) {
			appParamManager = new AppParamManager();
		}
		return appParamManager.getApiVersion();
	}

	public String getUserAgent() {
		return getAppParamManager().getUserAgent();
	}

	/**
	 * Persists only; a user agent already cached in AppParamManager is not replaced.
	 */
	public void setUserAgent(String userAgent) {
		getAppParamManager().saveValue("userAgent", userAgent);
	}

	public AppParamManager getAppParamManager() {
		if (appParamManager == null) {
			appParamManager = new AppParamManager();
		}
		return appParamManager;
	}

	public String getGeneralParam() {
		return PhoneInfoBean.getGeneralParam(mContext);
	}


	public String getGeneralParam(int replaceSize, String replaceRandom) {
		return PhoneInfoBean.getGeneralParam(mContext, replaceSize, replaceRandom);
	}

	/**
	 * Builds the queue lazily from the stored context, so initSdkInfo must have set mContext
	 * first.
	 */
	public <T> void addRequest(Request<T> request) {
		if (requestQueue == null) {
			requestQueue = EmarVolley.newRequestQueue(mContext);
		}
		requestQueue.add(request);
	}

	public ImageLoader getSdkImageLoader() {
		return sdkImageLoader;
	}

	public String getCurrentChannelId() {
		return currentChannelId;
	}

	public void setCurrentChannlId(String currentChannelId) {
		this.currentChannelId = currentChannelId;
	}

	public String getCurrentAdId() {
		return currentAdId;
	}

	public void setCurrentAdId(String currentAdId) {
		this.currentAdId = currentAdId;
	}

	public String getRequestId() {
		return PhoneInfoBean.generalRequestId();
	}

	public void releaseMemory() {
	}

	/**
	 * 初始化广告位配置
	 */
	private void initAdConfig() {
		// 先从本地读取配置
		JavaThreadUtils.runWorkThread(new Runnable() {
			@Override
			public void run() {
				// Keys carry the app id, e.g. app id abc gives adConfig_abc and adConfigTime_abc,
				// keeping configs for different app ids apart.
				String savedConfig = ShareUtils.getString(getInstance().getContext(),
						"adConfig" + "_" + getAppParamManager().getAppId());
				if (!StringUtils.isEmpty(savedConfig)) {
					adConfigMap = JsonUtils.parseJsonToMap(savedConfig, AdPlaceConfigBean.class);
					adConfigTamp = ShareUtils.getString(getInstance().getContext(),
							"adConfigTime" + "_" + getAppParamManager().getAppId());
				}
				// Runs whether or not a saved config was found, so the map is refreshed from the
				// server on every init.
				requestAdConfig();
			}
		});
	}

	public void requestAdConfig() {

		if (configRequest)
			return;

		configRequest = true;

		Map<String, String> map = ApiUtils.getAdConfigApi();

		HttpRequestUtils.requestPostMethod(map, AdConfigBean.class, new RequestResultListener<AdConfigBean>() {
			@Override
			public void onRequestSuccess(final AdConfigBean adConfigBean) {
				LogUtils.i(TAG, "网络请求广告位获取配置成功 " + adConfigBean.toString());
				JavaThreadUtils.runWorkThread(new Runnable() {
					@Override
					public void run() {
						if (adConfigBean.getData() != null) {

							// Spaces are stripped before decoding; a decode failure leaves
							// decoderedData null and the current map untouched.
							String data = adConfigBean.getData().replaceAll(" ", "");
							String decoderedData = null;
							try {
								decoderedData = SecurityUtils.decoderByDES(data,
										"<DES_KEY>");
								LogUtils.i(TAG, "配置文件解密成功 "+decoderedData);

							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!StringUtils.isEmpty(decoderedData)) {
								List<AdConfigBean.AdConfigPlaceConfig> adConfigDataBeans = JsonUtils.parseJsonStringToObjectList(decoderedData,
										AdConfigBean.AdConfigPlaceConfig.class);
								// An empty or null list yields a null map, which replaces the
								// in-memory config but skips the save below, while adConfigTamp is
								// still updated.
								adConfigMap = configList2Map(adConfigDataBeans);
								adConfigTamp = adConfigBean.getAdConfigTamp();
								if (adConfigMap != null) {


									String adConfigJson = JsonUtils.objectToJson(adConfigMap);
									ShareUtils.putString(getInstance().getContext(),
											"adConfig" + "_" + getAppParamManager().getAppId(), adConfigJson);

									ShareUtils.putString(getInstance().getContext(),
											"adConfigTime" + "_" + getAppParamManager().getAppId(), adConfigTamp);

									Set<Map.Entry<String, AdPlaceConfigBean>> entries = adConfigMap.entrySet();
									for (Map.Entry<String, AdPlaceConfigBean> entry : entries) {
										// Ad type 7 marks the push slot, and only the first such
										// entry in the map's iteration order is used; if it equals
										// the current push id, nothing is saved and the listener
										// is not called.
										if (7 == entry.getValue().getAdType()) {
											if(entry.getKey().equals(adPushId)){
												configRequest = false;
												return ;
											}
											adPushId = entry.getKey();
											ShareUtils.putString(getInstance().getContext(),
													"adConfigPushId" + "_" + getAppParamManager().getAppId(), adPushId);
											if (adpushListener != null) {
												adpushListener.onGetPushId();
											}
											break;
										}
									}

								}
							}
						} else {
							// A response without data is treated as a failure, which only clears
							// the flag.
							onRequestFailed(null, adConfigBean);
						}
						configRequest = false;
					}
				});
			}

			@Override
			public void onRequestFailed(Exception msg, AdConfigBean adConfigBean) {
				configRequest = false;
			}
		});
	}

	/**
	 * A later entry with the same slot id overwrites an earlier one; null or empty input returns
	 * null rather than an empty map.
	 */
	private Map configList2Map(List<AdConfigBean.AdConfigPlaceConfig> list) {
		Map<String, AdPlaceConfigBean> map = null;
		if (list != null && !list.isEmpty()) {
			map = new HashMap<>();
			for (AdConfigBean.AdConfigPlaceConfig bean : list) {
				map.put(bean.getAdSlotId(), bean.getAdConfig());
			}
		}
		return map;
	}

	public void updateAdSlotConfig(String configTamp) {
		// Refetches only for a non-empty timestamp that differs from the stored one, e.g. stored
		// t1 and received t2 triggers a request, t1 again does nothing.
		if (!StringUtils.isEmpty(configTamp) && !configTamp.equals(adConfigTamp)) {
			LogUtils.d(TAG, "准备更新config信息 当前adConfigTamp=" + adConfigTamp + ",获取到的configTamp=" + configTamp);
			// 获取广告位信息
			requestAdConfig();
		}
	}

	/**
	 * Returns null for an empty id, a missing map or an unknown slot; the last two also start a
	 * refresh, so a later call may find the slot.
	 */
	public AdPlaceConfigBean getAdConfig(String slotId) {
		if (!StringUtils.isEmpty(slotId)) {
			if (adConfigMap != null) {
				AdPlaceConfigBean adPlaceConfigBean = adConfigMap.get(slotId);
				if(adPlaceConfigBean == null){
					requestAdConfig();
				}
				return adPlaceConfigBean;
			} else {
				requestAdConfig();
			}
		}

		return null;
	}

	public String getAdPushId() {
		if (StringUtils.isEmpty(adPushId)) {
			// An empty field is filled from storage; if storage is empty too, a refresh starts and
			// the listener set through setAdpushListener is told when a push id arrives.
			adPushId = ShareUtils.getString("adConfigPushId" + "_" + getAppParamManager().getAppId());
			if (StringUtils.isEmpty(adPushId)) {
				requestAdConfig();
			}
		}
		return adPushId;
	}

	public void setAdpushListener(AdPushListener adpushListener) {
		this.adpushListener = adpushListener;
	}

	public interface AdPushListener {
		void onGetPushId();
	}
}
