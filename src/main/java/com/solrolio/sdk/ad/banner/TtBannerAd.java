/*
 * Loads one express banner through TTAdSdk, renders it and reports each stage to BannerCallBack.
 * loadBanner initializes the SDK on first use, converts the requested size to pixels and requests
 * a single ad. The load listener keeps the first result, attaches interaction callbacks, binds
 * dislike and starts the render. The caller only gets the view from onRenderSuccess, so an ad that
 * loads but fails to render is reported through onAdFail.
 */
package com.solrolio.sdk.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.BannerCallBack;
import com.solrolio.sdk.util.AppUtils;

import java.util.List;

/**
 * banner广告
 */
public final class TtBannerAd implements BannerLoader{

    Activity activity;

    BannerCallBack callBack;

    /**
     * Holds the most recently loaded ad; each successful load replaces it.
     */
    TTNativeExpressAd ttBannerAd;

    @Override
    public void loadBanner(Activity v, int expressW, int expressH, AdConfig config, BannerCallBack bannerCallBack) {
        this.activity=v;
        this.callBack=bannerCallBack;
        //初始化穿山甲
        AdSdkInitializer.initTouTiao(v,config.appId);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(v);

        // Zero sizes pass through unconverted; only non-zero ones go through AppUtils.dpToPx.
        if(expressW!=0){
            expressW=AppUtils.dpToPx(v, expressW);
        }
        if(expressH!=0){
            expressH=AppUtils.dpToPx(v, expressH);
        }
        // Requests one ad with deep-link support. The result arrives later on the listener below.
        ttAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(config.posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressW, expressH)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only the message is passed on; the error code is dropped.
                callBack.onAdFail(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result is reported as a failure.
                if(list==null||list.size()==0){
                    callBack.onAdFail("no ad");
                    return;
                }
                // Only the first entry is used, even if the SDK returns more than one.
                ttBannerAd=list.get(0);
                ttBannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        callBack.onAdClick();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        callBack.onAdShow();
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        callBack.onAdFail("code="+code+",msg="+message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The rendered view from the SDK is what the caller adds to its layout.
                        callBack.onAdLoaded(view);
                    }
                });
                //dislike设置
                bindDislike(ttBannerAd);
                //调用render开始渲染广告
                ttBannerAd.render();
            }
        });
    }

    /**
     * 设置dislike相互关联
     * @param expressAd 模板广告
     */
    private void bindDislike(TTNativeExpressAd expressAd){
        //使用自定义dislike弹出样式
        DislikeInfo dislikeInfo = expressAd.getDislikeInfo();
        // The dislike callback is bound only when the ad offers filter words. Without them, the
        // dislike path never reports onAdClose from this code.
        if (dislikeInfo==null||dislikeInfo.getFilterWords()==null||
                dislikeInfo.getFilterWords().isEmpty()){
            return;
        }
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any selected reason closes the banner through onAdClose. Cancel and show do
                // nothing.
                callBack.onAdClose();
            }

            @Override
            public void onCancel() {
            }
            @Override
            public void onShow() {
            }
        });
    }

}
