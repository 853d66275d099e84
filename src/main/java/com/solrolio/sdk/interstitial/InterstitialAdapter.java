/*
 * Contract shared by every interstitial source: load fetches an ad and reports through the
 * callback, and show displays it afterwards.
 */
package com.solrolio.sdk.interstitial;

import android.app.Activity;

import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.InterstitialAdCallBack;

public interface InterstitialAdapter {
    void load(Activity activity, AdConfig c, InterstitialAdCallBack callBack);

    void show();
}
