/*
 * Loads and later shows an interstitial ad for one placement. loadAd fetches the placement config
 * through the SDK provider and hands it to BaseAdLoader. loadAdFromConfig picks an adapter for the
 * configured platform and starts its load. The adapter is kept in a field so that showAd can
 * display the ad afterwards. Every adapter event is wrapped. The wrapper logs it and reports it
 * through an AdRequestTracker. It then forwards the event to the caller's InterstitialAdCallBack,
 * guarded by the base class's state flags.
 */
package com.solrolio.sdk.view;

import android.app.Activity;

import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.interstitial.CustomInterstitialAdapter;
import com.solrolio.sdk.interstitial.InterstitialAdapter;
import com.solrolio.sdk.interstitial.KsInterstitialAdapter;
import com.solrolio.sdk.interstitial.TtFullScreenAdapter;
import com.solrolio.sdk.interstitial.UnifiedInterstitialAdapter;
import com.solrolio.sdk.callBack.InterstitialAdCallBack;
import com.solrolio.sdk.util.SdkRequestHelper;

import org.json.JSONObject;

public class InterstitialAdLoader extends BaseAdLoader {
    /**
     * Set in loadAdFromConfig and read by showAd; null until a supported platform's config has
     * been handled.
     */
    InterstitialAdapter adapter;
    InterstitialAdCallBack callBack;

    public InterstitialAdLoader(Activity activity, String placementId, InterstitialAdCallBack callBack) {
        this.logTag = "插屏";
        this.activity = activity;
        this.placementId = placementId;
        this.adType = 6;
        this.callBack = callBack;
    }

    @Override
    protected final void loadAdFromConfig(JSONObject response) {
        // A new tracker is made per config response, tagged with this placement and the base
        // class's current requestId.
        AdRequestTracker tracker = new AdRequestTracker(response, this);
        tracker.placementId = placementId;
        tracker.requestId = requestId;

        // pick the adapter for the configured platform
        adapter = null;
        String platform = tracker.platform;
        // A null platform makes this string switch throw NullPointerException; unlisted values
        // leave adapter null.
        switch (platform) {
            case "wx":
                adapter = new CustomInterstitialAdapter();
                break;
            case "gdt":
                adapter = new UnifiedInterstitialAdapter();
                break;
            case "tt":
                adapter = new TtFullScreenAdapter();
                break;
            case "ks":
                adapter = new KsInterstitialAdapter();
                break;
        }
        // An unsupported platform ends here with no callback to the caller.
        if (adapter == null) return;

        // The cast holds because "wx" created a CustomInterstitialAdapter above; that platform
        // takes its ad item from the config and uses the SDK placement id as posId.
        if (tracker.platform.equals("wx")) {
            CustomInterstitialAdapter adAdapter = (CustomInterstitialAdapter) adapter;
            adAdapter.adItem = tracker.wxInfo;
            tracker.thirdInfo.posId = placementId;
        }

        adapter.load(activity,
                tracker.thirdInfo, new InterstitialAdCallBack() {
                    @Override
                    public final void onAdLoaded() {
                        // Event 8 and status 1 are reported on every load callback; the caller is
                        // told only the first time.
                        tracker.reportEvent(8);
                        tracker.reportStatus(1);
                        if (!loaded) {
                            loaded = true;
                            tracker.logMessage("onAdLoaded");
                            loading = false;
                            if (callBack != null) callBack.onAdLoaded();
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

                    // Video start is only logged and forwarded; no tracker event is reported for
                    // it.
                    @Override
                    public final void onAdVideoStart() {
                        if (!videoStarted) {
                            videoStarted = true;
                            tracker.logMessage("onAdVideoStart");
                            if (callBack != null) callBack.onAdVideoStart();
                        }
                    }

                    @Override
                    public final void onAdVideoComplete() {
                        if (!videoCompleted) {
                            videoCompleted = true;
                            tracker.logMessage("onAdVideoComplete");
                            // Event 1 is reported only on the first completion, together with the
                            // forward to the caller.
                            tracker.reportEvent(1);
                            if (callBack != null) callBack.onAdVideoComplete();
                        }
                    }

                    @Override
                    public final void onAdFail(String s) {
                        // This handler reads failed but doesn't assign it. reportFail runs only
                        // while nothing has loaded; a failure after a load is logged but not
                        // forwarded.
                        if (!failed) {
                            tracker.logMessage("onAdFail = " + s);
                            if (!loaded) reportFail(s, callBack);
                        }
                        // Event 4 and status 0 go out on every failure call, repeated ones
                        // included.
                        tracker.reportEvent(4);
                        tracker.reportStatus(0);
                    }
                });
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // Both outcomes are passed to the base class handlers; a failed config request goes with
        // the caller's callback.
        MainSDK.getInstance().provider.loadInterstitialAd(activity, placementId, new SdkRequestHelper.RequestCallback() {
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

    /**
     * The adapter exists as soon as its load begins, so onAdLoaded is the signal that its load has
     * finished before this is called; without an adapter this does nothing.
     */
    public void showAd() {
        if (adapter != null)
            adapter.show();
    }
}
