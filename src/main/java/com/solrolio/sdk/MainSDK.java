/*
 * Lazily created singleton that stores the app credentials, sets the global debug flag and
 * forwards init and click reports to an AdProvider. getInstance wires in the provider, so callers
 * must go through it rather than reading instance directly. initSdk checks its arguments before it
 * changes any state.
 */
package com.solrolio.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.solrolio.sdk.bean.AdClickEvent;
import com.solrolio.sdk.util.SdkRequestHelper;

public class MainSDK {

    public static MainSDK instance;

    public String appId="";

    public String appKey="";

    public AdProvider provider;

    public static MainSDK getInstance() {
        synchronized (MainSDK.class){
            if (instance == null) {
                instance = new MainSDK();
                instance.provider= SdkRequestHelper.getInstance();
            }
            return instance;
        }
    }

    /**
     * Throws RuntimeException for a null context or an empty appId or appKey, before any field is
     * assigned, so a rejected call leaves the earlier values untouched.
     */
    public void initSdk(Context context,String appId, String appKey, boolean isDebug){
        if(context==null){
            throw new RuntimeException("the context is null !!");
        }
        if(TextUtils.isEmpty(appId)){
            throw new RuntimeException("appid must not be empty !!");
        }
        if(TextUtils.isEmpty(appKey)){
            throw new RuntimeException("appKey must not be empty !!");
        }
        this.appId = appId;
        this.appKey = appKey;
        AdManager.debugMode =isDebug;
        provider.init(context);
    }

    public final void report(AdClickEvent event){
        provider.report(event);
    }

}
