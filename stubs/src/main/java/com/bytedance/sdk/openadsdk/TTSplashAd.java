// Plain stand-in for the Pangle (Toutiao) ad SDK, written for this project's build and tests; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Once its view has a parent: onAdShow, then onAdTimeOver after the countdown. A click on the view
 * calls onAdClicked. The stand-in never skips.
 */
public final class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, AdSlot slot) {
        view = new StandIn.AdView(context,
                StandIn.size(slot.imageWidth, ViewGroup.LayoutParams.MATCH_PARENT),
                StandIn.size(slot.imageHeight, ViewGroup.LayoutParams.MATCH_PARENT),
                this::shown, this::clicked);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private void shown() {
        if (listener != null) {
            listener.onAdShow(view, 0);
        }
        StandIn.postDelayed(() -> {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }, StandIn.COUNTDOWN_MS);
    }

    private void clicked() {
        if (listener != null) {
            listener.onAdClicked(view, 0);
        }
    }
}
