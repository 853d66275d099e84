package com.solrolio.sdk.view;

import android.app.Activity;
import android.view.View;

import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.ad.banner.BannerAdapter;
import com.solrolio.sdk.ad.banner.GdtBannerAdapter;
import com.solrolio.sdk.ad.banner.TtBannerAdapter;
import com.solrolio.sdk.ad.banner.WxBannerAdapter;
import com.solrolio.sdk.callBack.BannerCallBack;
import com.solrolio.sdk.util.SdkRequestHelper;

import org.json.JSONObject;

public class BannerAd extends BaseAdLoader {
    BannerCallBack callBack;
    int width, height;

    public BannerAd(Activity activity, String placementId, BannerCallBack callBack) {
        this.adType = "banner";
        this.activity = activity;
        this.placementId = placementId;
        this.loaderType = 7;
        this.callBack = callBack;
    }

    @Override
    protected final void handleResponse(JSONObject response) {
        AdRequestTracker tracker = new AdRequestTracker(response, adType, placementId, requestId);
        tracker.placementId = placementId;
        tracker.requestId = requestId;

        // pick the adapter for the configured platform
        BannerAdapter adLoader = null;
        String platform = tracker.platform;
        char branch = 65535;
        int hash = platform.hashCode();
        if (hash != 3712) {
            if (hash != 3809) {
                if ((hash == 102199) && (platform.equals("gdt"))) branch = 2;
            } else if (platform.equals("wx")) branch = 0;
        } else if (platform.equals("tt")) branch = 1;
        if (branch == 0) adLoader = new WxBannerAdapter();
        else if (branch == 1) adLoader = new TtBannerAdapter();
        else if (branch == 2) adLoader = new GdtBannerAdapter();
        if (adLoader == null) return;

        if (tracker.platform.equals("wx")) {
            WxBannerAdapter wxAdLoader = (WxBannerAdapter) adLoader;
            wxAdLoader.adItem = tracker.wxInfo;
            tracker.thirdInfo.placementId = placementId;
        }

        adLoader.load(activity, width, height,
                tracker.thirdInfo, new BannerCallBack() {
                    @Override
                    public final void onAdLoaded(View bannerAdView) {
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
                        if (!failed) {
                            failed = true;
                            tracker.logMessage("onAdFail = " + s);
                            if (!loaded) notifyError(s, callBack);
                        }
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

    public void setExpressWH(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        MainSDK.getInstance().requestHelper.requestBanner(activity, placementId, new SdkRequestHelper.RequestCallback() {
            @Override
            public final void onSuccess(Object... results) {
                handleResult(results);
            }

            @Override
            public final void onFail(String error) {
                handleError(error, callBack);
            }
        });
    }
}
