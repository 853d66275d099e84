/*
 * Shows a self-served ad from adItem as a dialog interstitial. load stores the activity, placement
 * id and callback, and reports a failure when the advertised app is already installed. Otherwise
 * it fetches either the video file through a download task or the image bitmap, then reports
 * onAdLoaded or a failure. show inflates the layout into an AlertDialog and plays the downloaded
 * video or draws the stored bitmap. The back key and close button stop playback and report a
 * close, while a tap anywhere else goes to clickListener. Clicks that open a screen first store an
 * AdRecord in AdManager.pendingAds under adItem.adId, the same value sent as the "adID" extra.
 */
package com.solrolio.sdk.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.activity.AppDetailActivity;
import com.solrolio.sdk.activity.WebActivity;
import com.solrolio.sdk.bean.AdClickEvent;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.callBack.InterstitialAdCallBack;
import com.solrolio.sdk.util.AppUtils;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.ImageLoader;
import com.solrolio.sdk.util.ResUtils;
import com.solrolio.sdk.util.SplashSkipHelper;

import java.io.File;

public final class CustomInterstitialAdapter implements InterstitialAdapter {
    Activity activity;
    String adPosId;
    /**
     * Must be assigned before load; load and show read it without assigning it.
     */
    public AdItem adItem;
    InterstitialAdCallBack callBack;
    /**
     * Set only by the image branch of load; stays null for video ads.
     */
    Bitmap bitmap;
    /**
     * Created in load and used by show, the close handlers and clickListener, so load must run
     * before any of them.
     */
    SplashSkipHelper videoPlayer;
    /**
     * Null until show runs; clickListener checks for null before dismissing.
     */
    AlertDialog dialog;
    ImageView imageView;
    TextureView textureView;
    /**
     * Shared by the whole dialog view: reports a click, stops playback, closes the dialog, then
     * acts on type.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public final void onClick(View view) {
            callBack.onAdClick();
            videoPlayer.stop();
            if (dialog != null) {
                dialog.dismiss();
            }
            // type 0 opens clickUrl in WebActivity, 1 launches or downloads the app, 2 tries
            // the market with a web fallback; other values only close.
            switch (adItem.type) {
                case 0:
                    openWebPage(adItem.clickUrl);
                    break;
                case 1:
                    // load rejects installed apps, but the app may be installed between load and
                    // the click, so this is checked again here.
                    if (AppUtils.isAppInstalled(activity, adItem.packageName)) {
                        AppUtils.openApp(activity, adItem.packageName);
                    } else {
                        Intent intent = new Intent(activity, AppDetailActivity.class);
                        // The record is stored before the activity starts, under the same key sent
                        // in the intent.
                        AdRecord adRecord = new AdRecord(adItem, adPosId, 6);
                        AdManager.pendingAds.put(adItem.adId, adRecord);
                        intent.putExtra("adID", adItem.adId);
                        intent.putExtra("apkUrl", adItem.clickUrl);
                        intent.putExtra("comingType", 3);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    break;
                case 2:
                    // A market open that succeeds reports event type 7 and returns; a failure
                    // falls back to webUrl.
                    if (AppUtils.openDeepLink(activity, adItem.clickUrl)) {
                        AdClickEvent event = new AdClickEvent();
                        event.placementId = adPosId;
                        event.adType = 6;
                        event.adId = adItem.adId;
                        event.eventType = 7;
                        MainSDK.getInstance().report(event);
                        return;
                    } else {
                        openWebPage(adItem.webUrl);
                    }
                    break;
            }
        }
    };

    public void load(final Activity activity, AdConfig adConfig, final InterstitialAdCallBack adCallBack) {
        this.activity = activity;
        adPosId = adConfig.posId;
        callBack = adCallBack;
        videoPlayer = new SplashSkipHelper(activity);

        try {
            // Installed apps are reported as a failure and end the load.
            if (AppUtils.isAppInstalled(activity, adItem.packageName)) {
                adCallBack.onAdFail("ad app has installed");
                return;
            }
            // A non-empty videoUrl selects the video branch. An empty or null videoUrl falls to
            // the image branch, which uses imgUrl.
            if (!TextUtils.isEmpty(adItem.videoUrl)) {
                DownloadPaths downloadPaths = AdManager.getOrCreateTask(adItem.videoUrl);
                downloadPaths.setCallback(new DownloadPaths.MediaLoaderCallback() {
                    public void onLoaded(String path) {
                        // A path reported by the task is only trusted once the file exists on
                        // disk; a missing file becomes a load failure.
                        if ((new File(path)).exists()) {
                            ErrorLogger.log("zhazha", "path文件存在 = " + path);
                            adCallBack.onAdLoaded();
                        } else {
                            notifyLoadFailed();
                        }
                    }
                });
                // The callback is registered before start, so it is already in place when the task
                // reports.
                downloadPaths.start(activity);
            } else {
                ImageLoader imageLoader = new ImageLoader();
                imageLoader.load(activity, adItem.imgUrl, new ImageLoader.BitmapLoaderCallback() {
                    public void onLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Kept for show, which draws it as the image view's background.
                            CustomInterstitialAdapter.this.bitmap = bitmap;
                            adCallBack.onAdLoaded();
                        } else {
                            notifyLoadFailed();
                        }
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            notifyLoadFailed();
        }
    }

    public void show() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(ResUtils.getLayoutId(activity, "main_layout_interstitial"), null);
        imageView = v.findViewById(ResUtils.getId(activity, "main_img_interstitial"));
        textureView = v.findViewById(ResUtils.getId(activity, "main_textureview_interstitial"));
        ImageView closeView = v.findViewById(ResUtils.getId(activity, "main_img_close"));

        // The theme is looked up by name; if no "DialogTheme" style exists, getIdentifier returns
        // 0 and the builder uses the default alert dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, activity.getResources().getIdentifier("DialogTheme", "style", activity.getPackageName()));
        builder.setView(v);
        // builder.show() both creates and displays the dialog, so the listeners below are attached
        // to an already visible dialog.
        dialog = builder.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returning true consumes the back key, so the dialog's default cancel does not also
            // run. Other keys return false and keep their normal handling.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    videoPlayer.stop();
                    callBack.onAdClose();
                    CustomInterstitialAdapter.this.dialog.dismiss();
                    return true;
                }

                return false;
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoPlayer.stop();
                callBack.onAdClose();
                dialog.dismiss();
            }
        });
        // The root view takes every tap that child views do not handle. The close button has its
        // own listener, so it closes without counting as a click.
        v.setOnClickListener(clickListener);

        // onAdShow is reported before the media starts, and for video before the surface is ready.
        callBack.onAdShow();
        if (!TextUtils.isEmpty(adItem.videoUrl)) {
            imageView.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);
            // The file path is resolved only once init reports the surface ready, from the same
            // videoUrl that load downloaded.
            videoPlayer.prepare();
            videoPlayer.init(textureView, new SplashSkipHelper.VideoPlayerListener() {
                public void onSurfaceReady() {
                    String videoPath = DownloadPaths.getFilePath(activity, adItem.videoUrl);
                    videoPlayer.play(videoPath);
                }

                public void onVideoStart() {
                    callBack.onAdVideoStart();
                }

                public void onVideoComplete() {
                    callBack.onAdVideoComplete();
                }
            });
        } else {
            imageView.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.GONE);
            // Uses the bitmap that load stored.
            imageView.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }

    /**
     * Reports the localized string resource "main_load_data_fail" as the failure reason.
     */
    final void notifyLoadFailed() {
        callBack.onAdFail(ResUtils.getString(activity, "main_load_data_fail"));
    }

    /**
     * Used for type 0 with clickUrl, and for type 2 with webUrl when the market cannot be opened.
     */
    final void openWebPage(String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        AdRecord adRecord = new AdRecord(adItem, adPosId, 6);
        AdManager.pendingAds.put(adItem.adId, adRecord);
        intent.putExtra("adID", adItem.adId);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
