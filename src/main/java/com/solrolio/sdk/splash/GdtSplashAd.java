/*
 * Shows a splash ad through the com.qq.e SplashAD SDK behind the SplashAdLauncher contract. show
 * initialises the SDK, creates the ad for the config's posId with a listener that maps SDK events
 * onto SplashAdCallBack, and fetches and displays it in the given container in one call. Load
 * failures come back through onNoAD as a "code=...,message=..." string.
 */
package com.solrolio.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.SplashAdCallBack;

/**
 * desc : 广点通开屏
 */

public final class GdtSplashAd implements SplashAdLauncher {

    Activity activity;
    ViewGroup container;
    SplashAdCallBack callBack;

    @Override
    public final void show(Activity activity, ViewGroup container, AdConfig adConfig, final SplashAdCallBack callBack) {
        this.activity = activity;
        this.container = container;
        this.callBack = callBack;
        AdSdkInitializer.initGdt(activity, adConfig.appId);
        SplashAD splashAd = new SplashAD(activity, adConfig.posId, new SplashADListener() {
            @Override
            public final void onADLoaded(long l) {
            }

            @Override
            public final void onADExposure() {

            }

            @Override
            public final void onADPresent() {
                callBack.onAdShow();
            }

            @Override
            public final void onADClicked() {
                callBack.onAdClick();
            }

            @Override
            public final void onADTick(long millisLeft) {
                // Every tick reporting under 1000 ms left fires onAdComplete, e.g. 800 ms does and
                // 1200 ms does not, so callers should not assume it fires exactly once.
                if (millisLeft < 1000) {
                    callBack.onAdComplete();
                }
            }

            @Override
            public final void onADDismissed() {
                callBack.onAdClose();
            }

            @Override
            public final void onNoAD(AdError adError) {
                callBack.onAdFail(
                        "code="
                                + adError.getErrorCode()
                                + ",message="
                                + adError.getErrorMsg());
            }
        }, 5000);
        // Fetch and display happen in this single call, so there is no separate load step to wait
        // for.
        splashAd.fetchAndShowIn(container);
    }
}
