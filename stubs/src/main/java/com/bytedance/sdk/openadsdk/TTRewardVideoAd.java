// Plain stand-in for the Pangle (Toutiao) ad SDK, written for this project's build and tests; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * No screen of its own: showing plays straight through, onAdShow, onVideoComplete,
 * onRewardVerify(true, ...), onAdClose, each posted to the main looper.
 */
public final class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.post(l::onAdShow);
        StandIn.post(l::onVideoComplete);
        StandIn.post(() -> l.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, ""));
        StandIn.post(l::onAdClose);
    }
}
