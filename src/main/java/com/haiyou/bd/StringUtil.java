package com.haiyou.bd;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.solrolio.sdk.util.ImageLoader;

import org.cocos2dx.javascript.AppActivity;

import java.io.ByteArrayOutputStream;

public final class StringUtil {

    /**
     * Fetches an image over HTTP; null when it cannot be had. Call it off the main thread.
     */
    public static Bitmap getImageFromNet(String url) {
        return ImageLoader.fetch(url);
    }

    /**
     * The bitmap as PNG bytes; with needRecycle the bitmap is recycled afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // The bitmap is recycled only after compress has written the bytes.
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static void showToast(final String msg) {
        // AppActivity.activity must be set. The toast is shown on its UI thread, so this can be
        // called from any thread.
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
