// Plain stand-in for the Kuaishou ad SDK, written for this project's build and tests; not the vendor's code.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * getFeedView gives one blank view (MATCH_PARENT x WRAP_CONTENT): onAdShow once it has a parent,
 * onAdClicked on a click. The stand-in never calls onDislikeClicked.
 */
public final class KsFeedAd {
    private AdInteractionListener listener;
    private View view;

    KsFeedAd() {
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            view = new StandIn.AdView(context,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    () -> {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    },
                    () -> {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    });
        }
        return view;
    }
}
