package com.dranero.sspsdk.callback;

/**
 * 激励视频回调
 * */
public interface RewardAdListener {


	/**
	 * Lifecycle of a reward ad; the reward outcome arrives separately through onRewardVerify.
	 */
	void onAdLoad();

	void onAdError(int code,String error);

	void onAdViewShow();

	void onAdViewClick();

	void onAdClose();

	/**
	 *
	 * @param verify 是否观看全程
	 * @param amount 奖励金数量
	 * @param name 奖励金名称
	 */
	void onRewardVerify(boolean verify, int amount, String name);
}
