/*
 * Relays playback start and completion of a bytedance express video ad to the owning loader's
 * callback. Load, error, pause, resume, progress and retry events are received but not reported.
 */
package com.solrolio.sdk.nativead;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

final class TtVideoAdListener implements TTNativeExpressAd.ExpressVideoAdListener {
    final TtNativeExpressLoader loader;

    TtVideoAdListener(TtNativeExpressLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onVideoLoad() {
    }

    @Override
    public void onVideoError(int i, int i1) {
    }

    @Override
    public void onVideoAdStartPlay() {
        // Reads the loader's callback at play time, so a later load on the same loader redirects
        // these events.
        loader.callback.onAdVideoStart();
    }

    @Override
    public void onVideoAdPaused() {
    }

    @Override
    public void onVideoAdContinuePlay() {
    }

    @Override
    public void onProgressUpdate(long l, long l1) {
    }

    @Override
    public void onVideoAdComplete() {
        loader.callback.onAdVideoComplete();
    }

    @Override
    public void onClickRetry() {

    }
}
