/*
 * Adapts a TTAdSdk full-screen video ad to InterstitialAdapter. load initializes the SDK with
 * appId and builds a slot for posId with deep links allowed and orientation 1. The ad is stored
 * only when the cached callback delivers it; that callback also attaches an interaction listener
 * and reports onAdLoaded. show plays the ad once and clears it, so another show needs a new load.
 */
package com.solrolio.sdk.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.InterstitialAdCallBack;

public final class TtFullScreenAdapter implements InterstitialAdapter {
    InterstitialAdCallBack callBack;
    TTFullScreenVideoAd ad;
    Activity activity;

    public final void load(Activity activity, AdConfig c, final InterstitialAdCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        AdSdkInitializer.initTouTiao(activity, c.appId);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(c.posId)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {

            public void onError(int code, String message) {
                callBack.onAdFail("code=" + code + ",message=" + message);
            }

            // The ad is not kept at this stage, so onAdLoaded signals only that the video has been
            // cached.
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
            }

            // Only the cached overload that receives the ad stores it and reports onAdLoaded.
            public void onFullScreenVideoCached() {
            }

            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
                ad = fullScreenVideoAd;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    public void onAdShow() {
                        callBack.onAdShow();
                    }

                    public void onAdVideoBarClick() {
                        callBack.onAdClick();
                    }

                    public void onAdClose() {
                        callBack.onAdClose();
                    }

                    public void onVideoComplete() {
                        callBack.onAdVideoComplete();
                    }

                    // A skip is not forwarded; the close still arrives through onAdClose.
                    public void onSkippedVideo() {
                    }
                });
                callBack.onAdLoaded();
            }
        });
    }

    public final void show() {
        if (ad != null) {
            ad.showFullScreenVideoAd(activity);
            // Cleared after showing, so a repeated show call does nothing until a later load
            // caches a new ad.
            ad = null;
        }
    }
}
