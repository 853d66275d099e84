/*
 * Holds the SDK's process-wide settings and bookkeeping as public static fields: the endpoint
 * URLs, the debug flag, the channel and string-keyed maps of download tasks and ad records. The
 * static initializer points every endpoint at one fixed base, and setServer can later rebase them
 * all at once. Other classes read and write these fields directly. None of the maps or flags is
 * synchronized, so any thread that touches them shares them without locking.
 */
package com.solrolio.sdk;

import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.util.DownloadPaths;

import java.util.HashMap;

public final class AdManager {

    //SDK版本号
    public static String sdkVersion = "1.7.2";

    //下载标签
    public static String downloadTag ="downLoad";

    //渠道
    public static String channel="";

    //是否开启调试模式
    public static boolean debugMode =true;

    //下载任务
    public static HashMap<String,DownloadPaths> downloadTasks=new HashMap<>();

    //待回传的广告
    public static HashMap<String,AdRecord> pendingAds=new HashMap<>();

    //提交过的广告
    public static HashMap<String, AdRecord> reportAds =new HashMap<>();

    //下载目录名称
    public static String downloadDirName ="SdkDownload/";

    //提供授权的provider名称
    public static String fileProviderName="WxProvider";

    //config接口
    public static String initUrl="";

    //开屏接口
    public static String splashAdUrl ="";

    //激励视频接口
    public static String rewardAdUrl="";

    //信息流接口
    public static String naturalAdUrl="";

    //广告统计接口
    public static String statAdUrl="";

    //插屏接口
    public static String interstitialAdUrl="";

    //banner接口
    public static String bannerAdUrl="";

    //广告耗时接口
    public static String adCostUploadUrl="";

    //闹钟到时播放、停止的标记
    public static int playFlag=0;

    public static int stopFlag=0;

    static {
        initUrl="https://sdkapi.example/2_1_1"+"/ReqInit";
        splashAdUrl="https://sdkapi.example/2_1_1"+"/ReqSplashAd";
        rewardAdUrl="https://sdkapi.example/2_1_1"+"/ReqRewardAd";
        naturalAdUrl="https://sdkapi.example/2_1_1"+"/ReqNaturalAd";
        statAdUrl="https://sdkapi.example/2_1_1"+"/StatAd";
        interstitialAdUrl="https://sdkapi.example/2_1_1"+"/ReqInterstitialAd";
        bannerAdUrl="https://sdkapi.example/2_1_1"+"/ReqBannerAd";
        adCostUploadUrl="https://sdkapi.example/2_1_1"+"/UploadAdCostTime";
    }

    /**
     * Points every endpoint at another server's base path, e.g. the stand-in on this machine.
     */
    public static void setServer(String base){
        initUrl=base+"/ReqInit";
        splashAdUrl=base+"/ReqSplashAd";
        rewardAdUrl=base+"/ReqRewardAd";
        naturalAdUrl=base+"/ReqNaturalAd";
        statAdUrl=base+"/StatAd";
        interstitialAdUrl=base+"/ReqInterstitialAd";
        bannerAdUrl=base+"/ReqBannerAd";
        adCostUploadUrl=base+"/UploadAdCostTime";
    }

    /**
     * Returns the stored task for url if there is one. Otherwise the new DownloadPaths is returned
     * without being put in downloadTasks, so hasTask(url) stays false until some caller stores it.
     */
    public static DownloadPaths getOrCreateTask(String url){
        if(downloadTasks.containsKey(url)){
            return downloadTasks.get(url);
        }else{
            return new DownloadPaths(url);
        }
    }

    public static void removeTask(String key){
        downloadTasks.remove(key);
    }

    public static boolean hasTask(String url){
        return downloadTasks.containsKey(url);
    }

}
