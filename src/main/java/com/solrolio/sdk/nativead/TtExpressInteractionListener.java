/*
 * Forwards click, show and render results of a bytedance express ad to the owning loader's
 * callback. A render success is where the ad view reaches onAdLoaded. A render failure becomes
 * onAdFail carrying the code and message.
 */
package com.solrolio.sdk.nativead;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solrolio.sdk.util.ViewHelper;

final class TtExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final TtNativeExpressLoader loader;

    TtExpressInteractionListener(TtNativeExpressLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked(View view, int i) {
        loader.callback.onAdClick();
    }

    @Override
    public void onAdShow(View view, int i) {
        loader.callback.onAdShow();
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        loader.callback.onAdFail("code=" + code + ",message=" + message);
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        // The view is adjusted before it is handed over, so the caller receives it already
        // adjusted.
        ViewHelper.adjustView(view);
        loader.callback.onAdLoaded(view);
    }
}
