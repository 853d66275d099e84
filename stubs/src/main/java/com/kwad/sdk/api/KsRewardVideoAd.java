// Plain stand-in for the Kuaishou ad SDK, written for this project's build and tests; not the vendor's code.
package com.kwad.sdk.api;

import android.app.Activity;

/**
 * No screen of its own: showing plays straight through, onVideoPlayStart, onVideoPlayEnd,
 * onRewardVerify, onPageDismiss, each posted to the main looper.
 */
public final class KsRewardVideoAd {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onPageDismiss();

        void onRewardVerify();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.post(l::onVideoPlayStart);
        StandIn.post(l::onVideoPlayEnd);
        StandIn.post(l::onRewardVerify);
        StandIn.post(l::onPageDismiss);
    }
}
