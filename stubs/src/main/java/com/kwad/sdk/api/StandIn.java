// Plain stand-in for the Kuaishou ad SDK, written for this project's build and tests; not the vendor's code.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in internals: main-thread delivery and the blank ad view. */
final class StandIn {
    static final int NO_POS_ID = 40000;
    static final String NO_POS_ID_MSG = "posId must be > 0";
    static final long COUNTDOWN_MS = 5000;

    private StandIn() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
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
