package com.solrolio.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The self-rendered banner: its image at the size the loader worked out.
 */
public class BannerView extends NativeView {

    public BannerView(Context context) {
        super(context);
    }

    public void setBanner(Bitmap bitmap, int width, int height) {
        setImageBitmap(bitmap);
        // Minimums are in pixels. The view may grow beyond them but is not measured smaller.
        setMinimumWidth(width);
        setMinimumHeight(height);
    }
}
