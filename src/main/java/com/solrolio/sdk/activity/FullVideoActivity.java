/*
 * Shows a full-screen video ad whose data is handed over through AdManager.reportAds, keyed by the
 * "adID" intent extra. onCreate reads that entry and removes it, then finishes if it is absent.
 * Otherwise it copies the item, callback and orientation into the base-class fields, locks the
 * screen orientation and wires an optional skip button. Link opens go to WebActivity through
 * AdManager.pendingAds. Events are reported with ad type 2.
 */
package com.solrolio.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.bean.AdClickEvent;
import com.solrolio.sdk.callBack.VideoAdCallBack;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.view.RewardVideoLoader;

public class FullVideoActivity extends BaseVideoActivity {

    public TextView skipText;


    /**
     * Reads adData.placementId, so it must only run after onCreate has found adData; the skip
     * listener is attached only after that check.
     */
    public void reportAction(int reportType) {
        AdClickEvent event = new AdClickEvent();
        event.placementId = adData.placementId;
        event.adType = 2;
        event.adId = adId;
        event.eventType = reportType;
        MainSDK.getInstance().report(event);
    }


    @Override
    protected void openLink(String openUrl) {
        try {
            Intent intent = new Intent(this, WebActivity.class);
            // The ad is stored under the same id passed as the "adID" extra, so WebActivity can
            // look it up; this happens before startActivity so the entry already exists. A launch
            // failure is only logged.
            AdManager.pendingAds.put(adId, adData);
            intent.putExtra("adID", adId);
            intent.putExtra("url", openUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name at runtime, so the host app must contain a
        // "main_activity_full_video" layout.
        setContentView(getResources().getIdentifier("main_activity_full_video", "layout", getPackageName()));
        // The id keys the shared video map; the entry is removed right after reading, so a
        // recreated activity gets null and finishes.
        adId = getIntent().getStringExtra("adID");
        adData = AdManager.reportAds.get(adId);
        //加载完页面就删除
        AdManager.reportAds.remove(adId);
        if (adData == null) {
            finish();
            return;
        }

        adInfo = adData.adItem;
        adCallBack = (VideoAdCallBack) adData.callBack;
        orientation = adData.orientation;

        // Any orientation value other than VERTICAL falls through to landscape.
        if (orientation == RewardVideoLoader.VERTICAL) {
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        initViews();
        skipText = findViewById(getResources().getIdentifier(
                "main_txt_skip", "id", getPackageName()));
        // The skip view is optional; if the layout has no "main_txt_skip", there is no way to
        // skip.
        if (skipText != null) {
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timer is cancelled before finishing so it cannot fire after playback
                    // ends; without a callback only the report runs.
                    if (adCallBack != null) {
                        // 告诉播放器，要关闭播放器了
                        adCallBack.onAdClose();
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        finish();
                        // finish() does not destroy the activity at once, so the player is stopped
                        // explicitly in the same click.
                        videoPlayer.stop();
                    }
                    // 上报跳过视频
                    reportAction(3);
                }
            });
        }

    }
}
