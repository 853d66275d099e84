/*
 * Adapts a KsAdSDK interstitial to InterstitialAdapter. load initializes the SDK with appId,
 * builds a scene from posId and requests ads. It keeps the first returned ad and attaches a
 * listener that forwards clicks, shows, closes, video start, video end and playback errors to the
 * callback. Only then does it report onAdLoaded. show displays the stored ad with a default play
 * config and does nothing if no ad was stored.
 */
package com.solrolio.sdk.interstitial;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.InterstitialAdCallBack;

import java.util.List;

public final class KsInterstitialAdapter implements InterstitialAdapter {
    KsInterstitialAd ad;
    InterstitialAdCallBack callBack;
    Activity activity;

    public final void load(Activity activity, AdConfig c, final InterstitialAdCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        AdSdkInitializer.initKuaishou(activity, c.appId);
        // posId must be numeric; Long.parseLong throws NumberFormatException otherwise, and
        // nothing here catches it.
        KsScene scene = new KsScene.Builder(Long.parseLong(c.posId)).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            public final void onError(int code, String msg) {
                callBack.onAdFail("code=" + code + ",msg=" + msg);
            }

            public final void onRequestResult(int i) {
            }

            // Only the first ad in the list is used; a null or empty list leaves ad null and fails.
            public final void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                if (list != null && list.size() > 0) {
                    ad = list.get(0);
                    if (ad != null) {
                        // The listener is attached before onAdLoaded, so any show that follows
                        // already forwards its events.
                        ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                            public final void onAdClicked() {
                                callBack.onAdClick();
                            }

                            public final void onAdShow() {
                                callBack.onAdShow();
                            }

                            public final void onAdClosed() {
                                callBack.onAdClose();
                            }

                            // Neither page dismissal nor a skip is forwarded; the close reaches
                            // the callback only through onAdClosed.
                            public final void onPageDismiss() {
                            }

                            public final void onVideoPlayError(int code, int extra) {
                                // A playback error is reported as onAdFail, even when it happens
                                // after the ad is shown.
                                callBack.onAdFail("code=" + code + ",extra=" + extra);
                            }

                            public final void onVideoPlayEnd() {
                                callBack.onAdVideoComplete();
                            }

                            public final void onVideoPlayStart() {
                                callBack.onAdVideoStart();
                            }

                            public final void onSkippedAd() {
                            }
                        });
                        callBack.onAdLoaded();
                    }
                } else {
                    callBack.onAdFail("no ad");
                }
            }
        });
    }

    public final void show() {
        // If show runs before a successful load, it does nothing.
        if (ad != null) {
            KsVideoPlayConfig config = (new KsVideoPlayConfig.Builder()).build();
            ad.showInterstitialAd(activity, config);
        }
    }
}
