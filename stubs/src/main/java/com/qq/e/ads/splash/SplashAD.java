// Plain stand-in for the GDT (Tencent Guangdiantong) ad SDK, written for this project's build and tests; not the vendor's code.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * fetchAndShowIn posts onADLoaded, adds a blank view to the container, onADPresent, onADExposure,
 * then five onADTick (4000 ms left down to 0, one a second) and onADDismissed. A click on the view
 * calls onADClicked. An empty position id gets onNoAD.
 */
public final class SplashAD {
    private static final int TICKS = 5;
    private static final long TICK_MS = 1000;
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    /**
     * Stored but never read in this stub; in the GDT SDK this value caps how long fetching the ad
     * may take.
     */
    private final int fetchDelayMs;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelayMs) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelayMs = fetchDelayMs;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Handler main = new Handler(Looper.getMainLooper());
        if (posId == null || posId.isEmpty()) {
            main.post(() -> listener.onNoAD(new AdError(4001, "empty position id")));
            return;
        }
        // The stand-in's ad would expire half an hour after loading.
        main.post(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L));
        main.post(() -> {
            View view = new View(container.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(v -> listener.onADClicked());
            container.addView(view);
            listener.onADPresent();
        });
        main.post(listener::onADExposure);
        for (int i = 1; i <= TICKS; i++) {
            long left = (TICKS - i) * TICK_MS;
            main.postDelayed(() -> listener.onADTick(left), i * TICK_MS);
        }
        main.postDelayed(listener::onADDismissed, TICKS * TICK_MS);
    }
}
