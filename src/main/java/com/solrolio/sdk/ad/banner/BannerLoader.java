/*
 * Shared entry point for the banner implementations: load a banner into an Activity at a requested
 * size and report the outcome to the callback.
 */
package com.solrolio.sdk.ad.banner;

import android.app.Activity;

import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.BannerCallBack;

public interface BannerLoader {

    /**
     * 加载banner广告
     */
    void loadBanner(Activity v, int expressW, int expressH, AdConfig config, BannerCallBack bannerCallBack);

}
