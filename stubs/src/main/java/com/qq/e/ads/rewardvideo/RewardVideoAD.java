// Plain stand-in for the GDT (Tencent Guangdiantong) ad SDK, written for this project's build and tests; not the vendor's code.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

/**
 * loadAD posts onADLoad then onVideoCached (onError for an empty position id). No screen of its
 * own: showAD plays straight through, onADShow, onADExpose, onVideoComplete, onReward, onADClose.
 * showAD before an ad has loaded does nothing.
 */
public final class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Handler main = new Handler(Looper.getMainLooper());
        if (posId == null || posId.isEmpty()) {
            main.post(() -> listener.onError(new AdError(4001, "empty position id")));
            return;
        }
        main.post(() -> {
            loaded = true;
            listener.onADLoad();
        });
        main.post(listener::onVideoCached);
    }

    public void showAD(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loaded) {
                return;
            }
            Handler main = new Handler(Looper.getMainLooper());
            listener.onADShow();
            main.post(listener::onADExpose);
            main.post(listener::onVideoComplete);
            main.post(() -> listener.onReward(Collections.emptyMap()));
            main.post(listener::onADClose);
        });
    }
}
