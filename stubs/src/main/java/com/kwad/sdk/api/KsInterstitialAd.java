// Plain stand-in for the Kuaishou ad SDK, written for this project's build and tests; not the vendor's code.
package com.kwad.sdk.api;

import android.app.Activity;

/**
 * No screen of its own: showing plays straight through, onAdShow, onVideoPlayStart,
 * onVideoPlayEnd, onAdClosed, onPageDismiss, each posted to the main looper.
 */
public final class KsInterstitialAd {
    private AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.post(l::onAdShow);
        StandIn.post(l::onVideoPlayStart);
        StandIn.post(l::onVideoPlayEnd);
        StandIn.post(l::onAdClosed);
        StandIn.post(l::onPageDismiss);
    }
}
