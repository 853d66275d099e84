/*
 * Loads one of the server's own image ads as a native view and handles its clicks. load stops at
 * once if the ad's app is already installed. Otherwise it converts the asked size to pixels and
 * fetches the image off the main thread. Back on the main thread it sizes a NativeView from the
 * request and the image and hands the view to onAdLoaded. onClick reuses the activity, codeId and
 * callback that load stored, acts on adItem.type, and then reports onAdClick.
 */
package com.solrolio.sdk.ad.nativead;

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
import com.solrolio.sdk.callBack.NativeAdCallBack;
import com.solrolio.sdk.nativead.NativeAdLoader;
import com.solrolio.sdk.util.ApkUtils;
import com.solrolio.sdk.util.AppUtils;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.ImageLoader;
import com.solrolio.sdk.util.ResUtils;
import com.solrolio.sdk.view.NativeView;

/**
 * 自渲染：信息流广告. The server's own native ad: its image in a NativeView of the asked size (dp;
 * 0 for one side keeps the image's ratio, 0 for both keeps the image's size). adItem must be set
 * before load.
 */
public final class WxNativeLoader implements NativeAdLoader, View.OnClickListener {

    Activity activity;

    /**
     * Read by both load and onClick. A null item makes load throw inside its try, so it is
     * reported through onAdFail.
     */
    public AdItem adItem;

    String codeId;

    NativeAdCallBack callback;

    NativeView nativeView;

    @Override
    public void load(final Activity activity, int width, int height, AdConfig adConfig, final NativeAdCallBack callback) {
        this.activity = activity;
        this.codeId = adConfig.posId;
        this.callback = callback;
        try {
            // An app ad whose package is already on the device is not shown. An empty package name
            // never counts as installed.
            if (AppUtils.isAppInstalled(activity, adItem.packageName)) {
                callback.onAdFail("ad app has installed");
                return;
            }
            // 0 stays 0 as the marker for "take it from the image". Other values go from dp to px
            // with rounding, for example 100 dp at density 2.0 gives 200 px.
            final int expressWidth = width == 0 ? 0 : AppUtils.dpToPx(activity, width);
            final int expressHeight = height == 0 ? 0 : AppUtils.dpToPx(activity, height);
            new ImageLoader().load(activity, adItem.imgUrl, new ImageLoader.BitmapLoaderCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (bitmap == null) {
                        callback.onAdFail(ResUtils.getString(activity, "main_load_data_fail"));
                        return;
                    }
                    int viewWidth = expressWidth;
                    int viewHeight = expressHeight;
                    // Example with a 400×200 image: asked 0×150 px gives width 150*400/200 = 300,
                    // and asked 300×0 gives height 300*200/400 = 150. Integer division truncates.
                    if (viewWidth == 0 && viewHeight == 0) {
                        viewWidth = bitmap.getWidth();
                        viewHeight = bitmap.getHeight();
                    } else if (viewWidth == 0) {
                        viewWidth = viewHeight * bitmap.getWidth() / bitmap.getHeight();
                    } else if (viewHeight == 0) {
                        viewHeight = viewWidth * bitmap.getHeight() / bitmap.getWidth();
                    }
                    nativeView = new NativeView(activity);
                    nativeView.setNativeCallBack(new NativeView.NativeCallBack() {
                        @Override
                        public void onShow() {
                            callback.onAdShow();
                        }
                    });
                    nativeView.setImageBitmap(bitmap);
                    nativeView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
                    // The loader itself is the click listener, so onClick depends on the fields
                    // load set.
                    nativeView.setOnClickListener(WxNativeLoader.this);
                    callback.onAdLoaded(nativeView);
                }
            });
        } catch (Exception e) {
            // Catches failures before the image request starts, such as a null adItem or a missing
            // package manager answer.
            ErrorLogger.log(e);
            callback.onAdFail(ResUtils.getString(activity, "main_load_data_fail"));
        }
    }

    /**
     * The record is stored under adId before the screen starts, so WebActivity can remove it in
     * onCreate. Ad type 4 marks it as native. WebActivity reads the "url" extra, while the app
     * screen is given "apkUrl".
     */
    private void openActivity(Class<?> screen, String extraName, String url) {
        Intent intent = new Intent(activity, screen);
        AdManager.pendingAds.put(adItem.adId, new AdRecord(adItem, codeId, 4));
        intent.putExtra("adID", adItem.adId);
        intent.putExtra(extraName, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * type 0 opens the web page, 1 opens, installs or downloads the app, 2 tries the deep link
     * and falls back to the web page; then onAdClick.
     */
    @Override
    public void onClick(View v) {
        switch (adItem.type) {
            case 0:
                openActivity(WebActivity.class, "url", adItem.clickUrl);
                break;
            case 1:
                if (AppUtils.isAppInstalled(activity, adItem.packageName)) {
                    AppUtils.openApp(activity, adItem.packageName);
                } else if (DownloadPaths.isFileDownloaded(activity, adItem.clickUrl)) {
                    ApkUtils.installApk(activity, DownloadPaths.getFilePath(activity, adItem.clickUrl));
                } else {
                    openActivity(AppDetailActivity.class, "apkUrl", adItem.clickUrl);
                }
                break;
            case 2:
                // An opened deep link is reported as event 7 for ad type 4. If no app takes the
                // link, webUrl (not clickUrl) is opened instead.
                if (AppUtils.openDeepLink(activity, adItem.clickUrl)) {
                    AdClickEvent event = new AdClickEvent();
                    event.placementId = codeId;
                    event.adType = 4;
                    event.adId = adItem.adId;
                    event.eventType = 7;
                    MainSDK.getInstance().report(event);
                } else {
                    openActivity(WebActivity.class, "url", adItem.webUrl);
                }
                break;
        }
        // Reached after every type, including unknown values, which do nothing else.
        callback.onAdClick();
    }
}
