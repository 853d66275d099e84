/*
 * Defines the two-step contract every reward video adapter here follows: loadAd requests an ad and
 * reports through the callback, then showAd displays it.
 */
package com.solrolio.sdk.rewardvideo;

import android.app.Activity;

import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.RewardVideoAdCallBack;

public interface RewardVideoAdapter {
    /**
     * 加载广告
     */
     void loadAd(Activity activity, int orientation, AdConfig adConfig, RewardVideoAdCallBack callBack);

    /**
     * 展示广告
     */
     void showAd();
}
