/*
 * Loads and shows a rewarded video through the com.kwad KsAdSDK behind the RewardVideoAdapter
 * contract. loadAd initialises the SDK with the config's appId, turns posId into a numeric scene
 * and requests ads from the shared load manager. The load callback stores the first ad with an
 * interaction listener that maps play events onto RewardVideoAdCallBack. showAd then plays the
 * stored ad in the activity and orientation that loadAd saved.
 */
package com.solrolio.sdk.rewardvideo;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.RewardVideoAdCallBack;
import com.solrolio.sdk.view.RewardVideoLoader;

import java.util.List;

/**
 * desc : 快手激励视频
 */

public final class KuaishouRewardVideoAd implements RewardVideoAdapter {

    RewardVideoAdCallBack callBack;
    Activity activity;
    int orientation;
    KsRewardVideoAd rewardVideoAd;

    @Override
    public final void loadAd(Activity activity, int orientation, AdConfig adConfig, final RewardVideoAdCallBack callBack) {
        this.activity = activity;
        this.orientation = orientation;
        this.callBack = callBack;
        String appId = adConfig.appId;
        AdSdkInitializer.initKuaishou(activity, appId);
        // posId must be a decimal number; otherwise Long.parseLong throws NumberFormatException
        // out of loadAd before any request is made and no callback fires.
        long posId = Long.parseLong(adConfig.posId);

        KsScene scene = new KsScene.Builder(posId).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {

            @Override
            public final void onError(int code, String msg) {
                // Request failures come back as one string, e.g. code 1 with msg "x" gives
                // "code=1,msg=x".
                callBack.onAdFail("code=" + code + ",msg=" + msg);
            }

            @Override
            public final void onRequestResult(int i) {

            }

            @Override
            public final void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // A null or empty list is reported as a failure.
                if (list != null && list.size() > 0) {
                    // Only the first ad in the list is kept. Readiness is reported once it is
                    // stored with its interaction listener, so showAd works from the callback.
                    rewardVideoAd = list.get(0);
                    rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public final void onAdClicked() {
                            callBack.onAdClick();
                        }

                        @Override
                        public final void onVideoPlayError(int code, int extra) {
                            // Playback errors after showing reuse onAdFail, so a caller's failure
                            // handler can run after onAdShow.
                            callBack.onAdFail("code=" + code + ",extra=" + extra);
                        }

                        @Override
                        public final void onVideoPlayEnd() {
                            callBack.onAdVideoComplete();
                        }

                        @Override
                        public final void onVideoPlayStart() {
                            // Play start is mapped to onAdShow; onPageDismiss closes the ad.
                            callBack.onAdShow();
                        }

                        @Override
                        public final void onPageDismiss() {
                            callBack.onAdClose();
                        }

                        @Override
                        public final void onRewardVerify() {
                            // Reward is forwarded only when the SDK verifies it, separate from
                            // onVideoPlayEnd.
                            callBack.onReward();
                        }
                    });
                    callBack.onAdVideoCache();
                } else {
                    callBack.onAdFail("no ad");
                }
            }
        });
    }

    @Override
    public final void showAd() {
        // Does nothing when no ad has loaded yet; the ad is kept after showing, so repeated calls
        // reuse the same ad.
        if (rewardVideoAd != null) {
            // 0 表示横屏
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(orientation == RewardVideoLoader.HORIZONTAL)
                    .build();
            rewardVideoAd.showRewardVideoAd(activity, videoPlayConfig);
        }
    }
}
