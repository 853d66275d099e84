/*
 * Loads a native (feed) ad view for one placement. loadAd requests the placement config through
 * the SDK provider and passes the result to BaseAdLoader. loadAdFromConfig picks the loader for
 * the configured platform and asks it to build a view of the requested size. The view comes back
 * through NativeAdCallBack. Each adapter event is logged and reported through an AdRequestTracker.
 * It is then forwarded to the caller, with repeats dropped by the base class's state flags.
 */
package com.solrolio.sdk.view;

import android.app.Activity;
import android.view.View;

import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.nativead.GdtNativeExpressLoader;
import com.solrolio.sdk.nativead.KsNativeFeedLoader;
import com.solrolio.sdk.nativead.NativeAdLoader;
import com.solrolio.sdk.nativead.TtNativeExpressLoader;
import com.solrolio.sdk.ad.nativead.WxNativeLoader;
import com.solrolio.sdk.callBack.NativeAdCallBack;
import com.solrolio.sdk.util.SdkRequestHelper;

import org.json.JSONObject;

public class NativeLoader extends BaseAdLoader {
    /**
     * Used both for the config request and for the adapter load; this class keeps its activity
     * here and doesn't set the inherited activity field.
     */
    Activity hostActivity;
    NativeAdCallBack callBack;
    /**
     * Passed to the adapter when the config arrives; both stay 0 unless setExpressWH was called
     * before then.
     */
    int width, height;

    @Override
    protected final void loadAdFromConfig(JSONObject response) {
        // One tracker per config response, tagged with this placement and the base class's current
        // requestId.
        AdRequestTracker tracker = new AdRequestTracker(response, this);
        tracker.placementId = placementId;
        tracker.requestId = requestId;

        // pick the loader for the configured platform
        NativeAdLoader adLoader = null;
        String platform = tracker.platform;
        // A null platform makes this switch throw NullPointerException; an unlisted platform
        // leaves adLoader null.
        switch (platform) {
            case "wx":
                adLoader = new WxNativeLoader();
                break;
            case "gdt":
                adLoader = new GdtNativeExpressLoader();
                break;
            case "tt":
                adLoader = new TtNativeExpressLoader();
                break;
            case "ks":
                adLoader = new KsNativeFeedLoader();
                break;
        }
        // An unsupported platform ends here; the caller receives no callback.
        if (adLoader == null) return;

        // The cast holds because "wx" created a WxNativeLoader above; that platform takes its ad
        // item from the config and uses the SDK placement id as posId.
        if (tracker.platform.equals("wx")) {
            WxNativeLoader wxAdLoader = (WxNativeLoader) adLoader;
            wxAdLoader.adItem = tracker.wxInfo;
            tracker.thirdInfo.posId = placementId;
        }

        adLoader.load(hostActivity, width, height,
                tracker.thirdInfo, new NativeAdCallBack() {
                    @Override
                    public final void onAdLoaded(View nativeAdView) {
                        // Event 8 and status 1 are reported on every load callback; only the first
                        // is forwarded with the view.
                        tracker.reportEvent(8);
                        tracker.reportStatus(1);
                        if (!loaded) {
                            loaded = true;
                            loading = false;
                            tracker.logMessage("onAdLoaded");
                            if (callBack != null) callBack.onAdLoaded(nativeAdView);
                        }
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
                    public final void onAdVideoStart() {
                        // Video start is logged and forwarded once, with no tracker event.
                        if (!videoStarted) {
                            videoStarted = true;
                            tracker.logMessage("onAdVideoStart");
                            if (callBack != null) callBack.onAdVideoStart();
                        }
                    }

                    @Override
                    public final void onAdVideoComplete() {
                        // Unlike the interstitial loader, video completion reports no tracker
                        // event here; it is only logged and forwarded.
                        if (!videoCompleted) {
                            videoCompleted = true;
                            tracker.logMessage("onAdVideoComplete");
                            if (callBack != null) callBack.onAdVideoComplete();
                        }
                    }

                    @Override
                    public final void onAdFail(String s) {
                        // Here the event and status are reported before the guard, so every
                        // failure call is counted, repeated ones included.
                        tracker.reportEvent(4);
                        tracker.reportStatus(0);
                        // This handler reads failed but doesn't assign it. reportFail runs only
                        // while nothing has loaded; a failure after a successful load is only
                        // logged.
                        if (!failed) {
                            tracker.logMessage("onAdFail = " + s);
                            if (!loaded) reportFail(s, callBack);
                        }
                    }
                });
    }

    /**
     * The activity is stored in hostActivity, which loadAd and loadAdFromConfig both use.
     */
    public NativeLoader(Activity activity, String placementId, NativeAdCallBack callBack) {
        this.logTag = "信息流";
        this.hostActivity = activity;
        this.placementId = placementId;
        this.callBack = callBack;
        this.adType = 4;
    }

    /**
     * Only takes effect if called before loadAd's config response is handled, since the values are
     * read in loadAdFromConfig.
     */
    public void setExpressWH(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // Both outcomes go to the base class handlers; a failed config request is passed on with
        // the caller's callback.
        MainSDK.getInstance().provider.loadNaturalAd(hostActivity, placementId, new SdkRequestHelper.RequestCallback() {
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
