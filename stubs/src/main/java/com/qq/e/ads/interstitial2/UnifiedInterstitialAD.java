// Plain stand-in for the GDT (Tencent Guangdiantong) ad SDK, written for this project's build and tests; not the vendor's code.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * loadAD posts onADReceive then onRenderSuccess (onNoAD for an empty position id). No screen of its
 * own: show plays straight through, onADOpened, onADExposure, the media listener's onVideoStart and
 * onVideoComplete if one is set, onADClosed. show before an ad has loaded does nothing.
 */
public final class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Handler main = new Handler(Looper.getMainLooper());
        if (posId == null || posId.isEmpty()) {
            main.post(() -> listener.onNoAD(new AdError(4001, "empty position id")));
            return;
        }
        main.post(() -> {
            loaded = true;
            listener.onADReceive();
        });
        main.post(listener::onRenderSuccess);
    }

    /** The stand-in's ad is an image ad. */
    public int getAdPatternType() {
        return 1;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loaded) {
                return;
            }
            Handler main = new Handler(Looper.getMainLooper());
            listener.onADOpened();
            main.post(listener::onADExposure);
            UnifiedInterstitialMediaListener media = mediaListener;
            if (media != null) {
                main.post(media::onVideoStart);
                main.post(media::onVideoComplete);
            }
            main.post(listener::onADClosed);
        });
    }
}
