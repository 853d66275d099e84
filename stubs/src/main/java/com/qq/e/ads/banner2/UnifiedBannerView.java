// Plain stand-in for the GDT (Tencent Guangdiantong) ad SDK, written for this project's build and tests; not the vendor's code.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * A blank banner view (MATCH_PARENT x WRAP_CONTENT). loadAD posts onADReceive (onNoAD for an empty
 * position id); once the view has a parent after that it posts onADExposure; a click calls
 * onADClicked.
 */
public final class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int refreshSeconds;
    private boolean received;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (received) {
                listener.onADClicked();
            }
        });
    }

    /** Stored only: the stand-in never refreshes. */
    public void setRefresh(int seconds) {
        this.refreshSeconds = seconds;
    }

    public void loadAD() {
        Handler main = new Handler(Looper.getMainLooper());
        if (posId == null || posId.isEmpty()) {
            main.post(() -> listener.onNoAD(new AdError(4001, "empty position id")));
            return;
        }
        main.post(() -> {
            received = true;
            listener.onADReceive();
        });
        checkExposed();
    }

    // ViewGroup.addView sets the child's layout params, attached to a window or not.
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        checkExposed();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkExposed();
    }

    private void checkExposed() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (received && !exposed && getParent() != null) {
                exposed = true;
                listener.onADExposure();
            }
        });
    }
}
