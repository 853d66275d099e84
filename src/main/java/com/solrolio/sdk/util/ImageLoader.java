/*
 * load starts a fresh thread for each call, runs fetch there and posts the bitmap back through a
 * main-looper Handler. fetch is a blocking GET that returns null on an empty url, a non-200
 * status, an undecodable body or any exception.
 */
package com.solrolio.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image off the main thread; the callback gets the bitmap, or null when it could not be
 * had, on the main thread.
 */
public final class ImageLoader {

    public interface BitmapLoaderCallback {
        void onLoaded(Bitmap bitmap);
    }

    public void load(Context context, final String url, final BitmapLoaderCallback callback) {
        // Created on the caller's thread but bound to the main looper, so the callback lands on
        // the main thread wherever load was called from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A new thread for each call, so several images download in parallel with no ordering
        // between their callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Also runs with null, so the callback must check it, as WxNativeLoader
                        // does.
                        callback.onLoaded(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * The image at the url, or null; call it off the main thread.
     */
    public static Bitmap fetch(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status but 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null when the bytes are not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early null returns and the caught exceptions.
                connection.disconnect();
            }
        }
    }
}
