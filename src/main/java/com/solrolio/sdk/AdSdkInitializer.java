/*
 * Starts each of three third-party ad SDKs lazily, each guarded by its own static flag, so only
 * the first call for a network does any work. The banner loaders call the matching method before
 * every load. The SDK's debug option is taken from AdManager.debugMode at that first call.
 */
package com.solrolio.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.solrolio.sdk.util.ApkUtils;

/**
 * 功能描述：sdk初始化辅助类
 */
public final class AdSdkInitializer {

    static boolean ttInitialized =false;

    static boolean gdtInitialized =false;

    static boolean ksInitialized =false;

    public static String logTag = "mainSDK";

    /**
     * 初始化穿山甲
     */
     public static void initTouTiao(Context context,String appid){
        if(!ttInitialized){
            // The flag is set before init runs. If the SDK init throws, later calls still skip it,
            // and the first appid passed is the only one that is ever used.
            ttInitialized =true;
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appid)
                    .appName(ApkUtils.getAppName(context))
                    .debug(AdManager.debugMode)
                    .build());
        }
    }

    /**
     * 初始化广点通
     */
     public static void initGdt(Context context,String appid){
        if(!gdtInitialized){
            gdtInitialized =true;
            GDTADManager.getInstance().initWith(context,appid);
        }
    }

    /**
     * 初始化快手
     */
     public static void initKuaishou(Context context,String appid){
        if(!ksInitialized){
            ksInitialized =true;
            KsAdSDK.init(context,new SdkConfig.Builder().appId(appid).showNotification(true).debug(AdManager.debugMode).build());
        }
    }

}
