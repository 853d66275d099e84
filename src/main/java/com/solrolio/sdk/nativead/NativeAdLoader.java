/*
 * Common load contract for each network loader: width and height are dp, 0 meaning unspecified.
 */
package com.solrolio.sdk.nativead;

import android.app.Activity;

import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.NativeAdCallBack;

public interface NativeAdLoader {
    void load(Activity activity, final int width, final int height, final AdConfig adConfig, NativeAdCallBack callback);
}
