/*
 * Loads a feed ad through the kwad SDK and passes its view to a NativeAdCallBack. load initializes
 * the SDK, builds a scene from the position id and starts the request. An anonymous listener then
 * reports errors, or takes the first ad, wires its click, show and dislike events to the callback
 * and delivers the feed view. The width and height arguments are not used.
 */
package com.solrolio.sdk.nativead;

import android.app.Activity;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.NativeAdCallBack;

import java.util.List;

public final class KsNativeFeedLoader implements NativeAdLoader {
    Activity activity;
    NativeAdCallBack callback;

    @Override
    public void load(final Activity activity, int width, int height, final AdConfig adConfig, final NativeAdCallBack callback) {
        this.activity = activity;
        this.callback = callback;
        AdSdkInitializer.initKuaishou(activity,adConfig.appId);
        // Long.parseLong throws NumberFormatException for a non-numeric posId, so such a config
        // fails here before any request is sent.
        KsScene scene = new KsScene.Builder(Long.parseLong(adConfig.posId))
                .adNum(3).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene,new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                callback.onAdFail("code="+code+",msg="+msg);

            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                // A null or empty result is reported as a failure; a null first ad produces
                // neither onAdLoaded nor onAdFail.
                if (list != null && list.size() > 0){
                    KsFeedAd ad = list.get(0);
                    if (ad != null){
                        ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                callback.onAdClick();
                            }

                            @Override
                            public void onAdShow() {
                                callback.onAdShow();
                            }

                            @Override
                            public void onDislikeClicked() {
                                // Dismissing the ad through dislike is reported to the caller as a
                                // close.
                                callback.onAdClose();
                            }
                        });
                        // The view is built with the activity captured in load, and handed over
                        // immediately, with no separate render step.
                        View v = ad.getFeedView(activity);
                        callback.onAdLoaded(v);
                    }
                } else {
                    callback.onAdFail("no ad");
                }
            }
        });
    }
}
