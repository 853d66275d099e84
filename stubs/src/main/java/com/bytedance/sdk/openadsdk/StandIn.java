// Plain stand-in for the Pangle (Toutiao) ad SDK, written for this project's build and tests; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in internals: main-thread delivery and the blank ad view. */
final class StandIn {
    static final int NO_CODE_ID = 40000;
    static final String NO_CODE_ID_MSG = "empty code id";
    static final long COUNTDOWN_MS = 5000;

    private StandIn() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Size in px when > 0, else the given fallback (MATCH_PARENT / WRAP_CONTENT). */
    static int size(float px, int fallback) {
        return px > 0 ? Math.round(px) : fallback;
    }

    /** A blank view; shown once it has a parent, clicked through performClick. */
    static final class AdView extends View {
        private final Runnable onShown;
        private boolean shown;

        AdView(Context context, int width, int height, Runnable onShown, Runnable onClicked) {
            super(context);
            this.onShown = onShown;
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
            setOnClickListener(v -> onClicked.run());
        }

        // ViewGroup.addView sets the child's layout params, attached to a window or not.
        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            super.setLayoutParams(params);
            checkShown();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            checkShown();
        }

        private void checkShown() {
            StandIn.post(() -> {
                if (!shown && getParent() != null) {
                    shown = true;
                    onShown.run();
                }
            });
        }
    }
}
