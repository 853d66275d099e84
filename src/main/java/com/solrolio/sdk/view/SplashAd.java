/*
 * Loads a splash ad straight into a caller-supplied container. loadAd asks the SDK provider for
 * the placement's config and passes the outcome to the inherited handleSuccess or handleFail.
 * loadAdFromConfig picks an adapter by platform and calls its show with the container. The wrapper
 * callback uses inherited flags so that each stage logs and reaches the caller at most once, and
 * reports event codes through the tracker with an empty user id and extra message.
 */
package com.solrolio.sdk.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.splash.GdtSplashAd;
import com.solrolio.sdk.splash.KsSplashAd;
import com.solrolio.sdk.splash.PangleSplashAd;
import com.solrolio.sdk.splash.SplashAdLauncher;
import com.solrolio.sdk.splash.SplashAdPresenter;
import com.solrolio.sdk.callBack.SplashAdCallBack;
import com.solrolio.sdk.util.SdkRequestHelper;

import org.json.JSONObject;

/* 开屏 */
public class SplashAd extends BaseAdLoader {

    SplashAdCallBack callBack;

    /**
     * The view the adapter renders into. It is handed over at construction and used on every load.
     */
    ViewGroup container;

    public SplashAd(Activity activity, String placementId, ViewGroup container, SplashAdCallBack callBack) {
        logTag = "开屏";
        this.activity = activity;
        this.placementId = placementId;
        this.container = container;
        this.callBack = callBack;
        // Unlike the rewarded loader, this one leaves maxRetries at whatever value BaseAdLoader
        // gives it.
        adType = 1;
    }

    @Override
    protected final void loadAdFromConfig(JSONObject jb) {
        // The tracker takes its placement and request id from this loader during construction, and
        // they are not set again afterwards.
        final AdRequestTracker tracker = new AdRequestTracker(jb, this);
        SplashAdLauncher ad = null;
        switch (tracker.platform) {
            case "wx":
                ad = new SplashAdPresenter();
                break;
            case "gdt":
                ad = new GdtSplashAd();
                break;
            case "tt":
                ad = new PangleSplashAd();
                break;
            case "ks":
                ad = new KsSplashAd();
                break;
        }
        // An unsupported platform ends the load silently, after the tracker has already sent event
        // 9.
        if (ad == null) {
            return;
        }
        // "wx" splash ads take the parsed creative, and the placement id serves as posId because
        // none is parsed for "wx".
        if (tracker.platform.equals("wx")) {
            ((SplashAdPresenter) ad).adData = tracker.wxInfo;
            tracker.thirdInfo.posId = placementId;
        }
        // One call both loads and displays into the container; there is no separate show step for
        // splash ads.
        ad.show(activity, container, tracker.thirdInfo, new SplashAdCallBack() {
            @Override
            public final void onAdLoaded() {
                if (!loaded) {
                    loaded = true;
                    loading = false;
                    tracker.logMessage("onAdLoaded");
                    if (callBack != null)
                        callBack.onAdLoaded();
                }
                // Event 8 is sent on every loaded callback, even though the caller hears about it
                // only once.
                tracker.reportEvent(8);
            }

            @Override
            public final void onAdSkipped() {
                if (!skipped) {
                    skipped = true;
                    tracker.logMessage("onAdSkipped");
                    tracker.reportEvent(3);
                    if (callBack != null) callBack.onAdSkipped();
                }
            }

            @Override
            public final void onAdComplete() {
                if (!completed) {
                    completed = true;
                    tracker.logMessage("onAdComplete");
                    tracker.reportEvent(1);
                    if (callBack != null) callBack.onAdComplete();
                }
            }

            @Override
            public final void onAdShow() {
                if (!shown) {
                    shown = true;
                    tracker.logMessage("onAdShow");
                    tracker.reportEvent(0);
                    // The load time is uploaded at the first display rather than at load, so it
                    // covers the time until the ad appears.
                    tracker.reportStatus(1);
                    if (callBack != null) callBack.onAdShow();
                }
            }

            @Override
            public final void onAdClick() {
                if (!clicked) {
                    clicked = true;
                    tracker.logMessage("onAdClick");
                    tracker.reportEvent(2);
                    if (callBack != null) callBack.onAdClick();
                }
            }

            @Override
            public final void onAdClose() {
                if (!closed) {
                    closed = true;
                    tracker.logMessage("onAdClose");
                    tracker.reportEvent(5);
                    if (callBack != null) callBack.onAdClose();
                }
            }

            @Override
            public final void onAdFail(String message) {
                if (!failed) {
                    tracker.logMessage("onAdFail = " + message);
                    // A failure after onAdLoaded does not go through reportFail, so the caller's
                    // fail path runs only for failures before loading.
                    if (!loaded) reportFail(message, callBack);
                }
                // Event 4 and status 0 are sent on every failure callback, whether or not it is
                // the first.
                tracker.reportEvent(4);
                tracker.reportStatus(0);
            }
        });
    }

    @Override
    public void loadAd() {
        super.loadAd();
        MainSDK.getInstance().provider.loadSplashAd(activity, placementId, new SdkRequestHelper.RequestCallback() {
            @Override
            public final void onSuccess(Object... objects) {
                handleSuccess(objects);
            }

            @Override
            public final void onFail(String message) {
                handleFail(message, callBack);
            }
        });
    }
}
