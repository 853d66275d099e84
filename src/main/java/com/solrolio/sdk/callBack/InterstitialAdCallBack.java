/*
 * Events an interstitial ad reports to the app, including video start and completion, and failure
 * with a message.
 */
package com.solrolio.sdk.callBack;

public interface InterstitialAdCallBack {

    void onAdLoaded();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdVideoStart();

    void onAdVideoComplete();

    void onAdFail(String message);
}
