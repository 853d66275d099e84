/*
 * Adds to the video callbacks a signal that the video is cached and one that the reward is
 * granted.
 */
package com.solrolio.sdk.callBack;

public interface RewardVideoAdCallBack extends VideoAdCallBack {

    void onAdVideoCache();

    void onReward();
}
