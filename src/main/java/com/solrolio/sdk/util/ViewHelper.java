package com.solrolio.sdk.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewHelper {

    /**
     * Detaches the view from its parent, if it has one, so that it can be added elsewhere.
     */
    public static void removeFromParent(View view) {
        // A root view's parent is not a ViewGroup, so such a view is left where it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Readies a rendered ad view for the caller: detached, and as wide as its parent will be.
     */
    public static void adjustView(View view) {
        removeFromParent(view);
        // Layout params that are already set are kept. Only a view with none gets MATCH_PARENT by
        // WRAP_CONTENT.
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
