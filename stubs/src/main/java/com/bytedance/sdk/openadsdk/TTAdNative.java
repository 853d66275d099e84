// Plain stand-in for the Pangle (Toutiao) ad SDK, written for this project's build and tests; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Loads deliver one plain ad, or onError for an empty code id, always posted to the main looper.
 */
public final class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** timeoutMs is stored only: the stand-in never times out. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        if (StandIn.isEmpty(slot.codeId)) {
            StandIn.post(() -> listener.onError(StandIn.NO_CODE_ID, StandIn.NO_CODE_ID_MSG));
            return;
        }
        // Any non-empty code id succeeds here without a network request, whereas the real SDK
        // fetches the ad and can report errors such as no fill.
        TTSplashAd ad = new TTSplashAd(context, slot);
        StandIn.post(() -> listener.onSplashAdLoad(ad));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (StandIn.isEmpty(slot.codeId)) {
            StandIn.post(() -> listener.onError(StandIn.NO_CODE_ID, StandIn.NO_CODE_ID_MSG));
            return;
        }
        // The cached callbacks follow the load at once, while the real SDK calls them only after
        // the video has downloaded.
        TTRewardVideoAd ad = new TTRewardVideoAd(slot);
        StandIn.post(() -> listener.onRewardVideoAdLoad(ad));
        StandIn.post(listener::onRewardVideoCached);
        StandIn.post(() -> listener.onRewardVideoCached(ad));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (StandIn.isEmpty(slot.codeId)) {
            StandIn.post(() -> listener.onError(StandIn.NO_CODE_ID, StandIn.NO_CODE_ID_MSG));
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        StandIn.post(() -> listener.onFullScreenVideoAdLoad(ad));
        StandIn.post(listener::onFullScreenVideoCached);
        StandIn.post(() -> listener.onFullScreenVideoCached(ad));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        if (StandIn.isEmpty(slot.codeId)) {
            StandIn.post(() -> listener.onError(StandIn.NO_CODE_ID, StandIn.NO_CODE_ID_MSG));
            return;
        }
        // There is always one ad, whatever slot.adCount asks for; the real SDK can return several.
        List<TTNativeExpressAd> ads = Collections.singletonList(new TTNativeExpressAd(context, slot));
        StandIn.post(() -> listener.onNativeExpressAdLoad(ads));
    }
}
