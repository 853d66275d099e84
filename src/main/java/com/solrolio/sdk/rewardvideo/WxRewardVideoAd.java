/*
 * Serves a rewarded video from the SDK's own ad data rather than a third-party network. loadAd
 * needs adInfo set beforehand; it fails when the advertised app is already installed, and
 * otherwise has a shared download task fetch the video file, reporting cached or failed when that
 * finishes. showAd saves the ad, position, orientation and callback in AdManager.reportAds under
 * the ad id and opens RewardVideoActivity with that id.
 */
package com.solrolio.sdk.rewardvideo;

import android.app.Activity;
import android.content.Intent;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.activity.RewardVideoActivity;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.callBack.RewardVideoAdCallBack;
import com.solrolio.sdk.util.AppUtils;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.ResUtils;

import java.io.File;

/**
 * desc : 自有激励视频
 */
public final class WxRewardVideoAd implements RewardVideoAdapter {

    /**
     * Must be assigned before loadAd; if it is null, the exception inside the try is caught and
     * reported as a load failure.
     */
    public AdItem adInfo;
    public int orientation;
    public String posId;
    public RewardVideoAdCallBack callBack;
    boolean loading = false;
    /**
     * While false, loadAd always goes through the download task.
     */
    boolean onlinePlay = false;
    /**
     * Set only when the video is reported cached.
     */
    long loadTime;
    Activity activity;

    @Override
    public final void loadAd(Activity activity, int orientation, AdConfig config, final RewardVideoAdCallBack callBack) {
        this.activity = activity;
        this.orientation = orientation;
        this.callBack = callBack;
        this.posId = config.posId;
        try {
            if (AppUtils.isAppInstalled(this.activity, adInfo.packageName)) {
                callBack.onAdFail("ad app has installed");
                return;
            }
            String path = DownloadPaths.getFilePath(this.activity, adInfo.videoUrl);
            // Online play with no local file reports the video cached straight away and skips the
            // download.
            if (!new File(path).exists() && (onlinePlay)) {//离线播放必须loadData，在线播放是不需要的
                ErrorLogger.log("zhazha", "视频文件不存在,而且选择了在线播放");
                loading = false;
                if (callBack != null) {
                    callBack.onAdVideoCache();
                }
                loadTime = System.currentTimeMillis();
                return;
            }
            // The task is obtained per video URL from AdManager, and the callback set here is the
            // one told when loading finishes.
            DownloadPaths task = AdManager.getOrCreateTask(adInfo.videoUrl);
            task.setCallback(new DownloadPaths.MediaLoaderCallback() {
                @Override
                public void onLoaded(String filePath) {
                    loading = false;
                    // A finished load still counts as failed if no file exists at the returned
                    // path.
                    if (new File(filePath).exists()) {
                        if (WxRewardVideoAd.this.callBack != null) {
                            WxRewardVideoAd.this.callBack.onAdVideoCache();
                        }
                        loadTime = System.currentTimeMillis();
                    } else {
                        if (WxRewardVideoAd.this.callBack != null) {
                            WxRewardVideoAd.this.callBack.onAdFail(
                                    ResUtils.getString(WxRewardVideoAd.this.activity, "main_load_data_fail"));
                        }
                    }

                }
            });
            task.start(this.activity);
        } catch (Exception e) {
            ErrorLogger.log(e);
            if (callBack != null) {
                callBack.onAdFail(ResUtils.getString(this.activity, "main_load_data_fail"));
            }
        }

    }

    /**
     * 展示广告
     */
    @Override
    public final void showAd() {
        // No load check is made here; a null adInfo throws before the activity starts.
        Intent intent = new Intent(activity, RewardVideoActivity.class);
        AdRecord data = new AdRecord(adInfo, posId, orientation, callBack);
        // The record is stored under the same adId that goes into the "adID" extra, so both carry
        // one key.
        AdManager.reportAds.put(adInfo.adId, data);
        intent.putExtra("adID", adInfo.adId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
