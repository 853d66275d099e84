/*
 * Loads a banner ad for one placement. loadAd asks the SDK provider for the placement's config and
 * hands the result to BaseAdLoader. loadAdFromConfig then picks a platform adapter from the
 * tracker's platform and asks it to build a banner view of the requested size. Every adapter event
 * is wrapped. The wrapper logs it and reports it through an AdRequestTracker. It also forwards the
 * event to the caller's BannerCallBack, with repeats dropped by the base class's state flags.
 */
package com.solrolio.sdk.view;

import android.app.Activity;
import android.view.View;

import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.ad.banner.BannerLoader;
import com.solrolio.sdk.ad.banner.GdtBannerAd;
import com.solrolio.sdk.ad.banner.TtBannerAd;
import com.solrolio.sdk.ad.banner.SelfRenderBannerAd;
import com.solrolio.sdk.callBack.BannerCallBack;
import com.solrolio.sdk.util.SdkRequestHelper;

import org.json.JSONObject;

public class BannerAd extends BaseAdLoader {
    BannerCallBack callBack;
    /**
     * Size handed to the adapter in loadAdFromConfig; both stay 0 unless setExpressWH was called
     * first.
     */
    int width, height;

    public BannerAd(Activity activity, String placementId, BannerCallBack callBack) {
        this.logTag = "banner";
        this.activity = activity;
        this.placementId = placementId;
        this.adType = 7;
        this.callBack = callBack;
    }

    @Override
    protected final void loadAdFromConfig(JSONObject response) {
        // A new tracker is made per config response, carrying the placement and the base class's
        // current requestId for reporting.
        AdRequestTracker tracker = new AdRequestTracker(response, this);
        tracker.placementId = placementId;
        tracker.requestId = requestId;

        // pick the adapter for the configured platform
        BannerLoader adLoader = null;
        String platform = tracker.platform;
        // Switching on a null platform string throws NullPointerException; an unlisted platform
        // leaves adLoader null.
        switch (platform) {
            case "wx":
                adLoader = new SelfRenderBannerAd();
                break;
            case "tt":
                adLoader = new TtBannerAd();
                break;
            case "gdt":
                adLoader = new GdtBannerAd();
                break;
        }
        // An unsupported platform ends here without any callback to the caller.
        if (adLoader == null) return;

        // The cast holds because "wx" produced a SelfRenderBannerAd in the switch; this platform
        // also takes its ad data from the config, and posId is overwritten with the SDK placement
        // id.
        if (tracker.platform.equals("wx")) {
            SelfRenderBannerAd wxAdLoader = (SelfRenderBannerAd) adLoader;
            wxAdLoader.adInfo = tracker.wxInfo;
            tracker.thirdInfo.posId = placementId;
        }

        adLoader.loadBanner(activity, width, height,
                tracker.thirdInfo, new BannerCallBack() {
                    @Override
                    public final void onAdLoaded(View bannerAdView) {
                        // Event 8 and status 1 are reported on every load callback, but only the
                        // first one reaches the caller.
                        tracker.reportEvent(8);
                        tracker.reportStatus(1);
                        if (!loaded) {
                            loaded = true;
                            loading = false;
                            tracker.logMessage("onAdLoaded");
                            if (callBack != null) callBack.onAdLoaded(bannerAdView);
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
                    public final void onAdFail(String s) {
                        // failed is set before reporting, so a second failure doesn't reach
                        // reportFail again.
                        if (!failed) {
                            failed = true;
                            tracker.logMessage("onAdFail = " + s);
                            // A failure after a successful load is logged but not passed to
                            // reportFail.
                            if (!loaded) reportFail(s, callBack);
                        }
                        // Event 4 and status 0 go out on every failure call, repeated ones
                        // included.
                        tracker.reportEvent(4);
                        tracker.reportStatus(0);
                    }

                    @Override
                    public final void onAdShow() {
                        if (!shown) {
                            shown = true;
                            tracker.logMessage("onAdShow");
                            tracker.reportEvent(0);
                            if (callBack != null) callBack.onAdShow();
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
                });
    }

    /**
     * Only read in loadAdFromConfig, so this must run before the config response is handled.
     */
    public void setExpressWH(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // The 0 is passed to the provider unchanged; both outcomes go to the base class handlers,
        // failures with the caller's callback.
        MainSDK.getInstance().provider.loadBannerAd(activity, placementId, 0, new SdkRequestHelper.RequestCallback() {
            @Override
            public final void onSuccess(Object... results) {
                handleSuccess(results);
            }

            @Override
            public final void onFail(String error) {
                handleFail(error, callBack);
            }
        });
    }
}
