package com.solrolio.sdk.activity;

import adsdk.core.common.AdRegistry;
import adsdk.core.common.track.ImpressionTracker;
import adsdk.core.common.model.AdInfo;
import adsdk.core.common.util.LogUtil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolio.sdk.AdEventReporter;
import com.solrolio.sdk.player.AdPlayer;

import java.util.Timer;

public class FullVideoActivity extends BaseAdActivity {

    public TextView skipText;
    public AdInfo adInfo;


    @Override
    public void reportAction(int reportType) {
        // Passes 2 and the caller's report type; the skip handler sends 3.
        AdEventReporter.getInstance().report(adInfo.id, 2, adId, reportType);
    }


    @Override
    public void openWebPage(String openUrl) {
        try {
            Intent intent = new Intent(this, WebActivity.class);
            // The ad is placed in the web map under the same id so WebActivity can look it up from
            // the "adID" extra.
            AdRegistry.webAdMap.put(adId, adInfo);
            intent.putExtra("adID", adId);
            intent.putExtra("url", openUrl);
            // The new-task flag lets the page open from a context outside the current task stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("main_activity_full_video", "layout", getPackageName()));
        // The id keys the shared video map; the entry is removed right after reading, so a
        // recreated activity gets null and adInfo.adValue throws.
        int randomId = getIntent().getIntExtra("adID", 0);
        adInfo = AdRegistry.videoAdMap.get(randomId);
        //加载完页面就删除
        AdRegistry.videoAdMap.remove(randomId);

        adValue = adInfo.adValue;
        this.playerListener = adInfo.playerListener;
        orientation = adInfo.orientation;

        // Only the value 1 means portrait; every other value, including a missing one, locks the
        // screen to landscape.
        if (orientation == 1) {
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        initViews();
        skipText = (TextView) findViewById(getResources().getIdentifier(
                "txt_skip", "id", getPackageName()));
        if (skipText != null) {
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timer is cancelled before finishing so it cannot fire after playback
                    // ends; without a listener only the report and impression run.
                    if (playerListener != null) {
                        // 告诉播放器，要关闭播放器了
                        ((AdPlayer) playerListener).close();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        finishPlayback(true);
                        player.stop();
                    }
                    // 上报跳过视频
                    reportAction(3);
                    // 出发广告曝光监测链接
                    ImpressionTracker.track(trackingData.impressionUrl);
                }
            });
        }

    }
}
