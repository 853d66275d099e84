/*
 * Loads and shows a rewarded video through the com.qq.e RewardVideoAD SDK behind the
 * RewardVideoAdapter contract. loadAd stores the activity, orientation and callback, initialises
 * the SDK with the config's appId, builds the ad for the config's posId and starts the request at
 * once. An anonymous listener forwards SDK events to RewardVideoAdCallBack. showAd depends on the
 * ad and activity that loadAd stored.
 */
package com.solrolio.sdk.rewardvideo;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.RewardVideoAdCallBack;

import java.util.Map;

/**
 * desc : 广点通激励视频
 */
public final class GdtRewardVideoAd implements RewardVideoAdapter {

    Activity activity;
    int orientation;
    RewardVideoAdCallBack callBack;
    RewardVideoAD rewardVideoAd;

    @Override
    public final void loadAd(Activity activity, int orientation, AdConfig adConfig, final RewardVideoAdCallBack callBack) {
        this.activity = activity;
        this.orientation = orientation;
        this.callBack = callBack;
        AdSdkInitializer.initGdt(activity, adConfig.appId);
        rewardVideoAd = new RewardVideoAD(activity, adConfig.posId, new RewardVideoADListener() {
            @Override
            public final void onADLoad() {

            }

            // Readiness is reported only when the video is cached, not on onADLoad, so callers are
            // told to show once playback can start.
            @Override
            public final void onVideoCached() {
                callBack.onAdVideoCache();
            }

            @Override
            public final void onADShow() {
                callBack.onAdShow();
            }

            @Override
            public final void onADExpose() {

            }

            @Override
            public final void onReward(Map<String, Object> map) {
                callBack.onReward();
            }

            @Override
            public final void onADClick() {
                callBack.onAdClick();
            }

            @Override
            public final void onVideoComplete() {
                callBack.onAdVideoComplete();
            }

            @Override
            public final void onADClose() {
                callBack.onAdClose();
            }

            @Override
            public final void onError(AdError adError) {
                // Errors become one string, for example code 5 with message "x" gives
                // "code=5,message=x".
                callBack.onAdFail(
                        "code="
                                + adError.getErrorCode()
                                + ",message="
                                + adError.getErrorMsg());
            }
        });
        rewardVideoAd.loadAD();
    }

    @Override
    public final void showAd() {
        // Does nothing before loadAd; the ad is not cleared after showing, so it stays referenced
        // for a later call.
        if (rewardVideoAd != null) rewardVideoAd.showAD(activity);
    }
}
