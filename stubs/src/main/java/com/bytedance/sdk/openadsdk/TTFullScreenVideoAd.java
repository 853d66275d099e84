// Plain stand-in for the Pangle (Toutiao) ad SDK, written for this project's build and tests; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * No screen of its own: showing plays straight through, onAdShow, onVideoComplete, onAdClose, each
 * posted to the main looper.
 */
public final class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.post(l::onAdShow);
        StandIn.post(l::onVideoComplete);
        StandIn.post(l::onAdClose);
    }
}
