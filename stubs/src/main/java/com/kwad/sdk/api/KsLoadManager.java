// Plain stand-in for the Kuaishou ad SDK, written for this project's build and tests; not the vendor's code.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

/**
 * A load with posId > 0 posts onRequestResult(1) (where the listener has it) and then the load
 * callback with one plain ad; posId <= 0 posts onError.
 */
public final class KsLoadManager {
    KsLoadManager() {
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (scene.posId <= 0) {
            StandIn.post(() -> listener.onError(StandIn.NO_POS_ID, StandIn.NO_POS_ID_MSG));
            return;
        }
        // Every positive posId succeeds here at once, while the real SDK requests ads over the
        // network and can report errors.
        StandIn.post(() -> listener.onRequestResult(1));
        StandIn.post(() -> listener.onSplashScreenAdLoad(new KsSplashScreenAd()));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (scene.posId <= 0) {
            StandIn.post(() -> listener.onError(StandIn.NO_POS_ID, StandIn.NO_POS_ID_MSG));
            return;
        }
        StandIn.post(() -> listener.onRequestResult(1));
        StandIn.post(() -> listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd())));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        if (scene.posId <= 0) {
            StandIn.post(() -> listener.onError(StandIn.NO_POS_ID, StandIn.NO_POS_ID_MSG));
            return;
        }
        StandIn.post(() -> listener.onRequestResult(1));
        StandIn.post(() -> listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd())));
    }

    /** One ad, whatever the scene's adNum. */
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        if (scene.posId <= 0) {
            StandIn.post(() -> listener.onError(StandIn.NO_POS_ID, StandIn.NO_POS_ID_MSG));
            return;
        }
        StandIn.post(() -> listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd())));
    }
}
