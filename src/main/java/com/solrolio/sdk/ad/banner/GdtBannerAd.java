/*
 * Loads one banner through the GDT SDK's UnifiedBannerView and maps that view's listener events
 * onto BannerCallBack. loadBanner stores the callback, makes sure the SDK is initialized and then
 * starts the load. This object is the view's listener, so every later event arrives through the
 * overrides below. Overlay and left-application events are ignored.
 */
package com.solrolio.sdk.ad.banner;

import android.app.Activity;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.BannerCallBack;
import com.solrolio.sdk.util.ViewHelper;

/**
 * banner广告
 */
public final class GdtBannerAd implements UnifiedBannerADListener,BannerLoader {

    BannerCallBack callBack;

    UnifiedBannerView bannerView;

    @Override
    public void loadBanner(Activity v, int expressW, int expressH, AdConfig config, BannerCallBack bannerCallBack) {
        this.callBack=bannerCallBack;
        AdSdkInitializer.initGdt(v,config.appId);
        bannerView = new UnifiedBannerView(v,config.posId, this);
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    @Override
    public void onNoAD(AdError adError) {
        callBack.onAdFail("code="+adError.getErrorCode()+",message="+adError.getErrorMsg());
    }

    @Override
    public void onADReceive() {
        // The view is detached from any previous parent before it is handed over, so the caller
        // can add it to its own container.
        ViewHelper.removeFromParent(bannerView);
        callBack.onAdLoaded(bannerView);
    }

    @Override
    public void onADExposure() {
        callBack.onAdShow();
    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADClosed() {
        callBack.onAdClose();
    }

    @Override
    public void onADClicked() {
        callBack.onAdClick();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADCloseOverlay() {

    }
}
