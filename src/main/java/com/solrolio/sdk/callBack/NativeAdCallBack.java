/*
 * Events a native ad reports: the view to place on load, then show, click, close, video start and
 * end, or a failure message.
 */
package com.solrolio.sdk.callBack;

import android.view.View;

public interface NativeAdCallBack {

    void onAdLoaded(View nativeAdView);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdVideoStart();

    void onAdVideoComplete();

    void onAdFail(String message);
}
