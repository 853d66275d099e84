/*
 * An ImageView stretched to its bounds (FIT_XY) that calls its NativeCallBack whenever its window
 * becomes visible.
 */
package com.solrolio.sdk.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * A self-rendered ad's view: the ad's image. It tells its NativeCallBack when it shows.
 */
public class NativeView extends ImageView {

    public interface NativeCallBack {
        void onShow();
    }

    NativeCallBack nativeCallBack;

    public NativeView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setNativeCallBack(NativeCallBack nativeCallBack) {
        this.nativeCallBack = nativeCallBack;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // This runs on every change back to VISIBLE, so onShow can be heard more than once, and it
        // is heard only once a callback has been set.
        if (visibility == VISIBLE && nativeCallBack != null) {
            nativeCallBack.onShow();
        }
    }
}
