/*
 * Contract for splash ad sources: show puts an ad for the config into the container and reports
 * through the callback.
 */
package com.solrolio.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.SplashAdCallBack;

public interface SplashAdLauncher {

    void show(Activity activity, ViewGroup viewGroup, AdConfig confBean, SplashAdCallBack callBack);
}
