/*
 * Loads a splash ad through the ByteDance open ad SDK and passes its load and interaction events
 * on to a SplashAdCallBack. show stores the activity, container and callback in fields,
 * initializes the SDK with the config's appId, and requests a splash ad for the config's posId.
 * When the ad loads, the SDK's view replaces whatever the container held. Errors and timeouts
 * become onAdFail, while a skip or the end of the countdown reports its own event followed by
 * onAdClose.
 */
package com.solrolio.sdk.splash;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.SplashAdCallBack;

/**
 * 穿山甲开屏
 */
public final class PangleSplashAd implements SplashAdLauncher {

    /**
     * The anonymous listeners read these fields through PangleSplashAd.this, so calling show again
     * overwrites them and any pending listener from an earlier load reports to the newer callback.
     */
    Activity activity;
    ViewGroup container;
    SplashAdCallBack callBack;

    @Override
    public void show(Activity activity, ViewGroup viewGroup, AdConfig confBean, final SplashAdCallBack callBack) {
        this.activity = activity;
        this.container = viewGroup;
        this.callBack = callBack;

        // The SDK is initialized on every show, before the ad manager is asked for a native loader
        // below.
        AdSdkInitializer.initTouTiao(activity, confBean.appId);

        String adId = confBean.posId;
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this.activity);
        ttAdNative.loadSplashAd(
                new AdSlot.Builder()
                        .setCodeId(adId)
                        .setSupportDeepLink(true)
                        //期望View大小,单位px
                        .setImageAcceptedSize(1080, 1920)
                        .build(),
                new TTAdNative.SplashAdListener() {
                    @MainThread
                    @Override
                    public void onError(int code, String message) {
                        // The SDK code and message are joined into one failure string, e.g. code
                        // 40001 with message "no ad" gives "code=40001,message=no ad".
                        PangleSplashAd.this.callBack.onAdFail("code=" + code + ",message=" + message);
                    }

                    @MainThread
                    @Override
                    public void onTimeout() {
                        PangleSplashAd.this.callBack.onAdFail("time out");
                    }

                    @MainThread
                    @Override
                    public void onSplashAdLoad(TTSplashAd ttSplashAd) {

                        // A null ad returns without calling any callback, so the caller gets
                        // neither a load nor a failure event.
                        if (ttSplashAd == null) {
                            return;
                        }
                        //获取SplashView
                        View view = ttSplashAd.getSplashView();
                        // Clearing the container first leaves the splash view as its only child.
                        PangleSplashAd.this.container.removeAllViews();
                        PangleSplashAd.this.container.addView(view);

                        //设置SplashView的交互监听器
                        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            //AdClicked 广告点击
                            @Override
                            public void onAdClicked(View view, int i) {
                                PangleSplashAd.this.callBack.onAdClick();
                            }

                            //AdShow 开始展示
                            @Override
                            public void onAdShow(View view, int i) {
                                PangleSplashAd.this.callBack.onAdShow();
                            }

                            //AdSkip 跳过广告
                            @Override
                            public void onAdSkip() {
                                // A skip and a finished countdown both end with onAdClose, so the
                                // caller can close the splash with one handler for either case.
                                PangleSplashAd.this.callBack.onAdSkipped();
                                PangleSplashAd.this.callBack.onAdClose();
                            }

                            //AdTimeOver 倒计时结束
                            @Override
                            public void onAdTimeOver() {
                                PangleSplashAd.this.callBack.onAdComplete();
                                PangleSplashAd.this.callBack.onAdClose();
                            }
                        });
                    }
                },
                 5000);
    }
}
