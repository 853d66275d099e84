package com.solrolio.sdk.callBack;

/**
 * What a video ad's screen reports.
 */
public interface VideoAdCallBack {

    void onAdShow();

    void onAdClick();

    void onAdVideoComplete();

    void onAdClose();

    /**
     * Carries the reason the video could not be loaded or shown.
     */
    void onAdFail(String message);
}
