package com.solrolio.sdk.util;

import android.util.Log;

import com.solrolio.sdk.AdSdkInitializer;

/**
 * The SDK's log, under AdSdkInitializer.logTag unless a tag is given.
 */
public final class ErrorLogger {

    public static void log(String msg) {
        Log.d(AdSdkInitializer.logTag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(Throwable e) {
        // Logs at error level with the stack trace; the other methods log at debug level.
        Log.e(AdSdkInitializer.logTag, e.toString(), e);
    }
}
