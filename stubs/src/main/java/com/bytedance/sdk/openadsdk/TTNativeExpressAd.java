// Plain stand-in for the Pangle (Toutiao) ad SDK, written for this project's build and tests; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * render() posts onRenderSuccess with a blank view of the accepted size; the view reports onAdShow
 * once it has a parent and onAdClicked on a click. An image ad: the video listener is never called.
 */
public final class TTNativeExpressAd {
    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new StandIn.AdView(context,
                StandIn.size(slot.expressWidth, ViewGroup.LayoutParams.MATCH_PARENT),
                StandIn.size(slot.expressHeight, ViewGroup.LayoutParams.WRAP_CONTENT),
                this::shown, this::clicked);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoListener = listener;
    }

    /** No filter words, so no dislike dialog is needed. */
    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void render() {
        StandIn.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            }
        });
    }

    private void shown() {
        if (listener != null) {
            listener.onAdShow(view, 0);
        }
    }

    private void clicked() {
        if (listener != null) {
            listener.onAdClicked(view, 0);
        }
    }
}
