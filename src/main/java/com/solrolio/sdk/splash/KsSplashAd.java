/*
 * Shows a splash ad through the com.kwad KsAdSDK behind the SplashAdLauncher contract. show
 * initialises the SDK, turns posId into a numeric scene and requests a splash ad. On load it makes
 * the container visible, reports onAdLoaded, builds the ad view with an interaction listener
 * mapped onto SplashAdCallBack and adds it to the container. Both the natural end and a skip
 * finish with onAdClose, after onAdComplete or onAdSkipped respectively.
 */
package com.solrolio.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.SplashAdCallBack;

/**
 * desc : 快手开屏
 */

public final class KsSplashAd implements SplashAdLauncher{

    Activity activity;
    ViewGroup container;
    SplashAdCallBack callBack;

    @Override
    public final void show(Activity activity, ViewGroup container, AdConfig adConfig, final SplashAdCallBack callBack) {
        this.activity = activity;
        this.container = container;
        this.callBack = callBack;
        String appId = adConfig.appId;
        AdSdkInitializer.initKuaishou(activity,appId);
        // A non-numeric posId makes Long.parseLong throw NumberFormatException out of show, with
        // no callback.
        long posId = Long.parseLong(adConfig.posId);

        KsScene scene = new KsScene.Builder(posId).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene,new KsLoadManager.SplashScreenAdListener() {
            @Override
            public final void onError(int code, String msg) {
                callBack.onAdFail("code=" + code + ",msg=" + msg);
            }

            @Override
            public final void onRequestResult(int i) {

            }

            @Override
            public final void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // The container is made visible before the view is added, so it is shown only once
                // an ad has loaded.
                container.setVisibility(View.VISIBLE);
                callBack.onAdLoaded();
                View view = ksSplashScreenAd.getView(KsSplashAd.this.activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public final void onAdClicked() {
                        callBack.onAdClick();
                    }


                    @Override
                    public final void onAdShowError(int code, String extraMsg) {
                        // Show errors are reported through onAdFail, possibly after onAdLoaded was
                        // already sent.
                        callBack.onAdFail("code="+code+",etra="+extraMsg);
                    }

                    @Override
                    public final void onAdShowStart() {
                        callBack.onAdShow();
                    }

                    @Override
                    public final void onAdShowEnd() {
                        // Completion is sent before close so callers see both in a fixed order.
                        callBack.onAdComplete();
                        callBack.onAdClose();
                    }

                    @Override
                    public final void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public final void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public final void onDownloadTipsDialogCancel() {

                    }

                    @Override
                    public final void onSkippedAd() {
                        // A skip sends onAdSkipped first, then the same onAdClose as a normal end.
                        callBack.onAdSkipped();
                        callBack.onAdClose();
                    }
                });
                // The ad view is sized to fill the container in both directions.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The view is appended without removing existing children, so showing again in the
                // same container stacks views.
                KsSplashAd.this.container.addView(view);
            }
        });
    }
}
