/*
 * Events a banner ad reports to the app: its loaded view, show, click, close, or a failure
 * message.
 */
package com.solrolio.sdk.callBack;

import android.view.View;

public interface BannerCallBack {

    void onAdLoaded(View bannerAdView);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFail(String message);
}
