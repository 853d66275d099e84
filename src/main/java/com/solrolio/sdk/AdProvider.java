/*
 * Contract that MainSDK delegates to, which MainSDK fills with SdkRequestHelper.getInstance(). It
 * has one init call, a load method for each ad format keyed by a code id and answered through
 * SdkRequestHelper.RequestCallback, and report for click events.
 */
package com.solrolio.sdk;

import android.content.Context;

import com.solrolio.sdk.bean.AdClickEvent;
import com.solrolio.sdk.util.SdkRequestHelper;

public interface AdProvider {

    void init(Context context);

    void loadSplashAd(Context context,String codeId,SdkRequestHelper.RequestCallback callback);

    void loadRewardAd(Context context,String codeId,SdkRequestHelper.RequestCallback callback);

    void loadNaturalAd(Context context,String codeId,SdkRequestHelper.RequestCallback callback);

    void loadInterstitialAd(Context context,String codeId,SdkRequestHelper.RequestCallback callback);

    /**
     * The banner load is the only one that takes an extra int template besides the code id.
     */
    void loadBannerAd(Context context,String codeId,int template,SdkRequestHelper.RequestCallback callback);

    void report(AdClickEvent event);

}
