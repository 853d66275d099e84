/*
 * Passes info messages straight to Android's Log.i under the caller's tag.
 */
package com.haiyou.bd;

import android.util.Log;

public final class LogManager {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
