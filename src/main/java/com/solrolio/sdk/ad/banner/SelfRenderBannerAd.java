/*
 * Renders a banner from an AdItem, which the caller must assign to adInfo before calling
 * loadBanner. loadBanner stops early if the advertised package is already installed. Otherwise it
 * downloads the image asynchronously, fits it to the requested size and to the screen, and passes
 * a sized BannerView to the callback. A click acts on adInfo.type: it opens a web page, launches
 * or installs the app, shows a download page or follows a deep link, and records pending ads in
 * AdManager.pendingAds.
 */
package com.solrolio.sdk.ad.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.activity.AppDetailActivity;
import com.solrolio.sdk.activity.WebActivity;
import com.solrolio.sdk.bean.AdClickEvent;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.callBack.BannerCallBack;
import com.solrolio.sdk.util.ApkUtils;
import com.solrolio.sdk.util.AppUtils;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.ImageLoader;
import com.solrolio.sdk.util.ResUtils;
import com.solrolio.sdk.util.ScreenUtils;
import com.solrolio.sdk.util.ViewHelper;
import com.solrolio.sdk.view.BannerView;
import com.solrolio.sdk.view.NativeView;

/**
 * 自渲染：banner广告
 */
public final class SelfRenderBannerAd implements View.OnClickListener,BannerLoader {

    Activity activity;

    /**
     * Must be set before loadBanner, because both loadBanner and onClick dereference it.
     */
    public AdItem adInfo;

    String codeId;

    /**
     * Requested width. Zero means it is derived from the image's aspect ratio. onLoaded rewrites
     * it in place, and loadBanner resets it on each call.
     */
    int expressWidth;

    int expressHeight;

    BannerCallBack callBack;

    BannerView bannerView;

    boolean loading =false;

    @Override
    public void loadBanner(Activity v, int expressW, int expressH, AdConfig config, BannerCallBack bannerCallBack) {
        activity=v;
        expressWidth =expressW;
        expressHeight=expressH;
        codeId=config.posId;
        callBack =bannerCallBack;
        // Exceptions thrown synchronously here, including a null adInfo, are caught below and
        // reported as main_load_data_fail. Code that runs later inside the image callback is
        // outside this try.
        try{
            //判断应用是否已安装
            if(AppUtils.isAppInstalled(activity,adInfo.packageName)){
                callBack.onAdFail("ad app has installed");
                return;
            }
            // The callback runs later. A null bitmap is reported as main_load_data_fail.
            new ImageLoader().load(activity, adInfo.imgUrl, new ImageLoader.BitmapLoaderCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if(bitmap!=null){
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        //广告宽度和高度其中有一个为0，单独设置一个，将适应之后的大小算出来
                        if(expressWidth==0){
                            // Example: a 400x200 image with expressWidth 0 and expressHeight 100
                            // gives a width of 100*400/200 = 200. Integer division truncates any
                            // remainder.
                            expressWidth=expressHeight*width/height;
                            ErrorLogger.log("自动适应的宽度 = "+expressWidth);
                        }else if(expressHeight==0){
                            // Example: a 300x150 image with expressWidth 600 gives a height of
                            // 600*150/300 = 300.
                            expressHeight=expressWidth*height/width;
                            ErrorLogger.log("自动适应的高度 = "+expressHeight);
                        }else{
                            // When both sizes are given, the height is kept and the width is
                            // recomputed from the image ratio. For example, a 400x200 image
                            // requested at 300x100 becomes 200x100.
                            expressWidth = (int) (width * ((float) expressHeight / height));
                        }
                        //判断宽度是否超过屏幕宽度
                        int screenWidth = ScreenUtils.getScreenWidth(activity);
                        ErrorLogger.log("ScreenWidth = "+screenWidth);
                        // Example: on a 1080-wide screen, a 600x300 image fitted to a width of
                        // 1200 is clamped to 1080 wide and 1080*300/600 = 540 high.
                        if(expressWidth >=screenWidth){
                            expressWidth =screenWidth;
                            ErrorLogger.log("宽度太宽，适应之后宽度 = "+expressWidth);
                            expressHeight=expressWidth *height/width;
                            ErrorLogger.log("宽度太宽，适应之后高度 = "+expressHeight);
                        }
                        //判断高度是否超过屏幕高度
                        int screenHeight = ScreenUtils.getScreenHeight(activity);
                        ErrorLogger.log("ScreenHeight = "+screenHeight);
                        // Runs after the width clamp and rescales the width from the image ratio,
                        // so when both bounds are exceeded the height limit decides the final
                        // size.
                        if(expressHeight >=screenHeight){
                            expressHeight =screenHeight;
                            expressWidth =expressHeight *width/height;
                            ErrorLogger.log("高度太高，适应之后宽度 = "+expressWidth);
                            ErrorLogger.log("高度太高，适应之后高度 = "+expressHeight);
                        }

                        // A view left over from an earlier load on this instance is detached and
                        // dropped first, so bannerView only ever holds the latest one.
                        if(bannerView!=null){
                            ErrorLogger.log("destroyBannerView");
                            ViewHelper.removeFromParent(bannerView);
                            bannerView=null;
                        }
                        bannerView = new BannerView(activity);
                        bannerView.setNativeCallBack(new NativeView.NativeCallBack() {
                            @Override
                            public void onShow() {
                                // The view's onShow is forwarded to the caller as onAdShow.
                                callBack.onAdShow();
                            }
                        });

                        ErrorLogger.log("expressWidth = "+ expressWidth);
                        ErrorLogger.log("expressHeight = "+ expressHeight);

                        if(bitmap!=null){
                            bannerView.setBanner(bitmap, expressWidth, expressHeight);
                        }

                        //设置布局
                        bannerView.setLayoutParams(new ViewGroup.LayoutParams(expressWidth, expressHeight));

                        // Clicks go to onClick below, which acts on adInfo.type.
                        bannerView.setOnClickListener(SelfRenderBannerAd.this);

                        //加载广告
                        callBack.onAdLoaded(bannerView);
                    }else{
                        callBack.onAdFail(ResUtils.getString(activity,"main_load_data_fail"));
                    }
                }
            });
        }catch (Exception e){
            loading=false;
            ErrorLogger.log(e);
            if(callBack!=null){
                callBack.onAdFail(ResUtils.getString(activity,"main_load_data_fail"));
            }
        }

    }

    /**
     * 打开指定界面
     * @param url 网页地址
     */
    private void openWebPage(String url){
        // Stores an AdRecord with ad type 4 under adInfo.adId before starting WebActivity. The
        // same id goes in the adID extra, so the activity receives the key of the record that was
        // just stored.
        Intent intent=new Intent(activity, WebActivity.class);
        AdRecord adRecord = new AdRecord(adInfo, codeId, 4);
        AdManager.pendingAds.put(adInfo.adId,adRecord);

        intent.putExtra("adID", adInfo.adId);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * type 0 opens a web page, 1 opens, installs or downloads the app, and 2 tries a deep
     * link. Other values do nothing except the click callback.
     */
    @Override
    public void onClick(View v) {
        //点击操作
        switch (adInfo.type){
            case 0://直接打开h5
                openWebPage(adInfo.clickUrl);
                break;
            case 1://直接打开包名
                // An installed app is launched directly. Otherwise an APK already downloaded for
                // clickUrl is installed from its local path, and only when neither applies does
                // the code open AppDetailActivity.
                if(AppUtils.isAppInstalled(activity, adInfo.packageName)){
                    AppUtils.openApp(activity,adInfo.packageName);
                }else{
                    if(DownloadPaths.isFileDownloaded(activity,adInfo.clickUrl)){
                        String path = DownloadPaths.getFilePath(activity, adInfo.clickUrl);
                        ApkUtils.installApk(activity,path);
                    }else{
                        // AppDetailActivity receives the APK url, the ad id whose AdRecord was
                        // just stored, and comingType 2.
                        Intent intent=new Intent(activity, AppDetailActivity.class);
                        AdRecord adRecord = new AdRecord(adInfo, codeId, 4);
                        AdManager.pendingAds.put(adInfo.adId,adRecord);

                        intent.putExtra("adID", adInfo.adId);
                        intent.putExtra("apkUrl", adInfo.clickUrl);
                        intent.putExtra("comingType", 2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
                break;
            case 2://深度打开
                // Only a successful deep link is reported, with eventType 7. On failure the
                // webUrl opens through openWebPage, which records the pending ad.
                if(AppUtils.openDeepLink(activity, adInfo.clickUrl)){
                    AdClickEvent record=new AdClickEvent();
                    record.placementId = codeId;
                    record.adType = 4;
                    record.adId = adInfo.adId;
                    record.eventType = 7;
                    MainSDK.getInstance().report(record);
                }else{
                    openWebPage(adInfo.webUrl);
                }
                break;
        }
        // Fires after whichever branch ran, including unknown types and the deep-link fallback.
        if(callBack!=null){
            callBack.onAdClick();
        }
    }
}
