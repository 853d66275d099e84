/*
 * Adapts a UnifiedInterstitialAD to InterstitialAdapter. load initializes the SDK with appId and
 * creates the ad for posId with a listener. The listener maps exposure to onAdShow, clicks to
 * onAdClick, closing to onAdClose and onNoAD to onAdFail with its code and message. On receive it
 * reports onAdLoaded, and for ads with pattern type 2 it also attaches a media listener that
 * forwards video start and completion. show calls ad.show with the stored activity once an ad
 * object exists.
 */
package com.solrolio.sdk.interstitial;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.InterstitialAdCallBack;

public final class UnifiedInterstitialAdapter implements InterstitialAdapter {
    UnifiedInterstitialAD ad;
    InterstitialAdCallBack callBack;
    Activity activity;

    public final void load(Activity activity, AdConfig c, final InterstitialAdCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        AdSdkInitializer.initGdt(activity, c.appId);
        ad = new UnifiedInterstitialAD(activity, c.posId, new UnifiedInterstitialADListener() {
            public final void onADClosed() {
                callBack.onAdClose();
            }

            public final void onADExposure() {
                callBack.onAdShow();
            }

            public final void onADClicked() {
                callBack.onAdClick();
            }

            public final void onADLeftApplication() {
            }

            public final void onADReceive() {
                // onAdLoaded fires before the media listener is attached. Both steps happen in
                // this same callback.
                callBack.onAdLoaded();
                // Only pattern type 2 gets the media listener, so no other type reports video
                // start or completion.
                if (ad.getAdPatternType() == 2) {
                    ad.setMediaListener(new UnifiedInterstitialMediaListener() {
                        public final void onVideoReady(long l) {
                        }

                        public final void onVideoStart() {
                            callBack.onAdVideoStart();
                        }

                        public final void onVideoPause() {
                        }

                        public final void onVideoComplete() {
                            callBack.onAdVideoComplete();
                        }

                        // Video errors and the other media events are not forwarded to the
                        // callback.
                        public final void onVideoError(AdError adError) {
                        }

                        public final void onVideoPageOpen() {
                        }

                        public final void onVideoPageClose() {
                        }

                        public final void onVideoLoading() {
                        }

                        public final void onVideoInit() {
                        }
                    });
                }
            }

            public final void onNoAD(AdError adError) {
                callBack.onAdFail("code=" + adError.getErrorCode() + ",message=" + adError.getErrorMsg());
            }

            public final void onADOpened() {
            }

            public final void onRenderSuccess() {
            }

            public final void onRenderFail() {
            }

            public final void onVideoCached() {
            }
        });
        // Runs after ad is assigned, because onADReceive reads the ad field.
        ad.loadAD();
    }

    public final void show() {
        // ad is assigned as soon as load runs, so this check alone does not show that onADReceive
        // has fired.
        if (ad != null) {
            ad.show(activity);
        }
    }
}
