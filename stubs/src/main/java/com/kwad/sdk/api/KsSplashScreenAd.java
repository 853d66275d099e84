// Plain stand-in for the Kuaishou ad SDK, written for this project's build and tests; not the vendor's code.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Once the view from getView has a parent: onAdShowStart, then onAdShowEnd after the countdown. A
 * click on the view calls onAdClicked; a long press stands for the skip button: onSkippedAd, and
 * no onAdShowEnd after it.
 */
public final class KsSplashScreenAd {
    KsSplashScreenAd() {
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onAdShowEnd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();

        void onSkippedAd();
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        boolean[] skipped = {false};
        View view = new StandIn.AdView(context,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                () -> {
                    listener.onAdShowStart();
                    StandIn.postDelayed(() -> {
                        if (!skipped[0]) {
                            listener.onAdShowEnd();
                        }
                    }, StandIn.COUNTDOWN_MS);
                },
                listener::onAdClicked);
        view.setOnLongClickListener(v -> {
            skipped[0] = true;
            listener.onSkippedAd();
            return true;
        });
        return view;
    }
}
