/*
 * Events a splash ad reports, with skip and natural completion as separate outcomes alongside
 * close.
 */
package com.solrolio.sdk.callBack;

public interface SplashAdCallBack {

    void onAdLoaded();

    void onAdShow();

    void onAdClick();

    void onAdSkipped();

    void onAdComplete();

    void onAdClose();

    void onAdFail(String message);
}
