/*
 * Loads and shows a rewarded video through the com.bytedance TTAdSdk behind the RewardVideoAdapter
 * contract. loadAd initialises the SDK, builds an AdSlot for the config's posId and requests the
 * ad; the load callback stores the ad and attaches a listener that maps its events onto
 * RewardVideoAdCallBack. Readiness is reported from the cached callback, after which showAd plays
 * the ad once and drops it.
 */
package com.solrolio.sdk.rewardvideo;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.RewardVideoAdCallBack;
import com.solrolio.sdk.view.RewardVideoLoader;

/**
 * desc: 头条激励视频
 */

public final class TtRewardVideoAd implements RewardVideoAdapter {

    Activity activity;
    int orientation;
    RewardVideoAdCallBack callBack;
    TTRewardVideoAd rewardVideoAd;

    @Override
    public final void loadAd(Activity activity, int orientation, AdConfig adConfig, final RewardVideoAdCallBack callBack) {
        this.activity = activity;
        this.orientation = orientation;
        this.callBack = callBack;
        AdSdkInitializer.initTouTiao(activity, adConfig.appId);
        String posId = adConfig.posId;
        // The ad native is created from the activity stored just above, which showAd later uses
        // too.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this.activity);

        // Only VERTICAL maps to 1; every other value, HORIZONTAL included, maps to 2.
        int ttOrientation = this.orientation == RewardVideoLoader.VERTICAL ? 1 : 2;

        // Slot values are fixed here: a 1080x1920 size, a reward of 10 named "金币", and an empty
        // user id and media extra for every request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080, 1920)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(10)  //奖励的数量
                .setUserID("") //用户id
                .setMediaExtra("") //附加参数
                .setOrientation(ttOrientation) //期望视频的播放方向
                .build();

        //请求广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // This no-argument cached callback is ignored; readiness is reported by the overload
            // that receives the ad.
            @Override
            public final void onRewardVideoCached() {

            }

            @Override
            public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A new load replaces any ad still held from an earlier one.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public final void onAdShow() {
                        callBack.onAdShow();
                    }

                    @Override
                    public final void onAdVideoBarClick() {
                        callBack.onAdClick();
                    }

                    @Override
                    public final void onAdClose() {
                        callBack.onAdClose();
                    }

                    @Override
                    public final void onVideoComplete() {
                        callBack.onAdVideoComplete();
                    }

                    @Override
                    public final void onVideoError() {
                        callBack.onAdFail("onVideoError");
                    }

                    @Override
                    public final void onSkippedVideo() {

                    }

                    @Override
                    public final void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg) {
                        // Only verified rewards reach the callback; amount, name and error details
                        // are dropped.
                        if (verified)
                            callBack.onReward();
                    }
                });

            }

            @Override
            public final void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                callBack.onAdVideoCache();
            }

            @Override
            public final void onError(int code, String message) {
                // Only the message is forwarded; the error code is not part of the string.
                callBack.onAdFail(message);
            }
        });
    }

    @Override
    public final void showAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(this.activity);
            // Cleared after showing so each loaded ad plays at most once; a second showAd without
            // a new loadAd does nothing.
            rewardVideoAd = null;
        }
    }
}
