// Plain stand-in for the Pangle (Toutiao) ad SDK, written for this project's build and tests; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    static Context context;
    static TTAdConfig config;

    private TTAdSdk() {
    }

    /** Only stores what it is given. */
    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.context = context;
        TTAdSdk.config = config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
