/*
 * Turns a selection in the dislike dialog of a bytedance express ad into a close on the owning
 * loader's callback. Cancelling or merely showing the dialog reports nothing.
 */
package com.solrolio.sdk.nativead;

import com.bytedance.sdk.openadsdk.TTAdDislike;

final class TtDislikeListener implements TTAdDislike.DislikeInteractionCallback {
    final TtNativeExpressLoader loader;

    TtDislikeListener(TtNativeExpressLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSelected(int i, String s, boolean b) {
        // The callback is read from the loader when the selection happens, so it is whatever the
        // loader's last load stored.
        loader.callback.onAdClose();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onShow() {
    }
}
