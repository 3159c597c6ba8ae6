/*
 * Reward placement settings: extends the base size, close and count options with user id, reward
 * name, reward count and orientation, all held as unvalidated plain fields.
 */
package com.dranero.sspsdk.ads.adbean;

public class RewardAdPlaceUserConfig extends AdPlaceUserConfig {
    private String userId;
    private String rewardName;//奖励名称
    private int rewardCount;//奖励数量
    /**
     * Stored as given and only read back by getOrientation; if it is never set, it reads as 0.
     */
    private int orientation;

    public int getOrientation() {
        return orientation;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getUserId() {
        return userId;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
