// Plain stand-in for the GDT (Tencent Guangdiantong) ad SDK, written for this project's build and tests; not the vendor's code.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

/** loadAD posts onADLoaded with one blank NativeExpressADView (onNoAD for an empty position id). */
public final class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    /** The stand-in always delivers one ad, whatever the count asked. */
    public void loadAD(int count) {
        Handler main = new Handler(Looper.getMainLooper());
        if (posId == null || posId.isEmpty()) {
            main.post(() -> listener.onNoAD(new AdError(4001, "empty position id")));
            return;
        }
        main.post(() -> listener.onADLoaded(
                Collections.singletonList(new NativeExpressADView(context, size, listener))));
    }
}
