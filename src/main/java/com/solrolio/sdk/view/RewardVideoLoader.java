/*
 * Loads and plays a rewarded video. loadAd asks the SDK provider for the placement's config and
 * passes the outcome to the inherited handleSuccess or handleFail. loadAdFromConfig picks an
 * adapter by the tracker's platform and hands it a callback wrapper. The wrapper uses inherited
 * flags so that each stage logs and reaches the caller at most once, reports event codes through
 * the tracker, and records the cached adapter so that showAd can play it.
 */
package com.solrolio.sdk.view;

import android.app.Activity;

import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.rewardvideo.GdtRewardVideoAd;
import com.solrolio.sdk.rewardvideo.KuaishouRewardVideoAd;
import com.solrolio.sdk.rewardvideo.RewardVideoAdapter;
import com.solrolio.sdk.rewardvideo.TtRewardVideoAd;
import com.solrolio.sdk.rewardvideo.WxRewardVideoAd;
import com.solrolio.sdk.callBack.RewardVideoAdCallBack;
import com.solrolio.sdk.util.SdkRequestHelper;

import org.json.JSONObject;

/* 激励视频 */
public class RewardVideoLoader extends BaseAdLoader {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * May be null, so every forward below checks it first.
     */
    RewardVideoAdCallBack callBack;
    /**
     * Stays null until a load reaches onAdVideoCache, and is cleared again by loadAd.
     */
    RewardVideoAdapter currentAd;

    /**
     * Defaults to VERTICAL and is passed to the adapter when it loads.
     */
    int orientation = VERTICAL;
    String userID = "";
    String extraMsg = "";

    public RewardVideoLoader(Activity activity, String placementId, RewardVideoAdCallBack callBack) {
        logTag = "激励视频";
        this.activity = activity;
        this.placementId = placementId;
        this.callBack = callBack;
        adType = 3;
        maxRetries = 2;
    }

    @Override
    protected final void loadAdFromConfig(JSONObject jb) {
        // Building the tracker already sends event 9, before the platform is checked, so an
        // unsupported platform still counts as a started load.
        final AdRequestTracker tracker = new AdRequestTracker(jb, this);
        tracker.placementId = placementId;
        tracker.requestId = requestId;
        RewardVideoAdapter ad = null;
        switch (tracker.platform) {
            case "wx":
                ad = new WxRewardVideoAd();
                break;
            case "gdt":
                ad = new GdtRewardVideoAd();
                break;
            case "tt":
                ad = new TtRewardVideoAd();
                break;
            case "ks":
                ad = new KuaishouRewardVideoAd();
                break;
        }
        // For an unknown platform string the method returns silently: no fail callback reaches the
        // caller and no status is uploaded.
        if (ad == null) {
            return;
        }
        // "wx" adapters get the parsed creative directly, and because no thirdPosID is parsed for
        // "wx", the placement id stands in as posId.
        if (tracker.platform.equals("wx")) {
            ((WxRewardVideoAd) ad).adInfo = tracker.wxInfo;
            tracker.thirdInfo.posId = placementId;
        }
        // A final copy so the anonymous callback can store this adapter in currentAd.
        final RewardVideoAdapter ad1 = ad;
        ad.loadAd(activity, orientation, tracker.thirdInfo, new RewardVideoAdCallBack() {
            @Override
            public final void onAdVideoCache() {
                // Event 8 and the success status are sent on every cache callback, outside the
                // guard. The log line and the caller's callback happen only the first time.
                tracker.dispatchEvent(8, userID, extraMsg);
                if (!cached) {
                    cached = true;
                    tracker.logMessage("onVideoCache");
                    loading = false;
                    // currentAd is set only once caching succeeds, so showAd stays a no-op until
                    // then, and before the caller hears of it, so showAd works from the callback.
                    currentAd = ad1;
                    if (callBack != null) callBack.onAdVideoCache();
                }
                tracker.reportStatus(1);
            }

            @Override
            public final void onAdVideoComplete() {
                if (!videoCompleted) {
                    videoCompleted = true;
                    tracker.logMessage("onAdVideoComplete");
                    tracker.dispatchEvent(1, userID, extraMsg);
                    if (callBack != null) callBack.onAdVideoComplete();
                }
            }

            @Override
            public final void onAdShow() {
                if (!shown) {
                    shown = true;
                    tracker.logMessage("onAdShow");
                    tracker.dispatchEvent(0, userID, extraMsg);
                    if (callBack != null) callBack.onAdShow();
                }
            }

            @Override
            public final void onAdClick() {
                if (!clicked) {
                    clicked = true;
                    tracker.logMessage("onAdClick");
                    tracker.dispatchEvent(2, userID, extraMsg);
                    if (callBack != null) callBack.onAdClick();
                }
            }

            @Override
            public final void onAdClose() {
                if (!closed) {
                    closed = true;
                    tracker.logMessage("onAdClose");
                    tracker.dispatchEvent(5, userID, extraMsg);
                    if (callBack != null) callBack.onAdClose();
                }
            }

            @Override
            public final void onAdFail(String message) {
                if (!failed) {
                    tracker.logMessage("onAdFail = " + message);
                    // Once the video is cached, a later failure no longer goes through reportFail.
                    // Event 4 and status 0 are still sent on every failure callback.
                    if (!cached) reportFail(message, callBack);
                }
                tracker.dispatchEvent(4, userID, extraMsg);
                tracker.reportStatus(0);
            }

            @Override
            public final void onReward() {
                if (!rewarded) {
                    rewarded = true;
                    tracker.logMessage("onReward");
                    tracker.dispatchEvent(10, userID, extraMsg);
                    if (callBack != null) callBack.onReward();
                }
            }
        });
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // Cleared after super.loadAd, so an ad cached by an earlier load cannot be shown while the
        // new load is running.
        currentAd = null;
        MainSDK.getInstance().provider.loadRewardAd(activity, placementId, new SdkRequestHelper.RequestCallback() {
            @Override
            public final void onSuccess(Object... objects) {
                // Config and fail handling are inherited; only the provider call and the caller's
                // callBack are specific to this loader.
                handleSuccess(objects);
            }

            @Override
            public final void onFail(String message) {
                handleFail(message, callBack);
            }
        });
    }

    public void showAd() {
        // Does nothing until a load has cached a video.
        if (currentAd != null) {
            currentAd.showAd();
        }
    }

    /**
     * userID and extraMsg are read each time an event is dispatched, so a change also affects
     * later events of an ad that is already loaded.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    /**
     * Expects HORIZONTAL (0) or VERTICAL (1). It takes effect only on the next loadAd, where it is
     * passed to the adapter.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
