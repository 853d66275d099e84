/*
 * Reward-video subclass that reads its ad record and orientation in onCreate, then hands over to
 * initViews; it also supplies the link and deep-link hooks the base class calls on click.
 */
package com.solrolio.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.bean.AdClickEvent;
import com.solrolio.sdk.callBack.VideoAdCallBack;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.ResUtils;
import com.solrolio.sdk.view.RewardVideoLoader;

/**
 * Reward video screen. It takes its ad from AdManager.reportAds using the adID extra.
 */
public class RewardVideoActivity extends BaseVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "main_activity_reward_video"));


        Intent intent = getIntent();
        adId = intent.getStringExtra("adID");

        adData = AdManager.reportAds.get(adId);
        // The entry is removed once taken, so each ad record is used by one screen only. A
        // recreated screen finds no entry and finishes.
        AdManager.reportAds.remove(adId);
        if (adData == null) {
            finish();
            return;
        }

        adInfo = adData.adItem;
        adCallBack = (VideoAdCallBack)adData.callBack;
        orientation = adData.orientation;

        // Any orientation value other than VERTICAL locks the screen to landscape.
        if (orientation == RewardVideoLoader.VERTICAL) {
            // 0 横屏  1 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // 0 横屏  1 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Called last because initViews reads adInfo, adCallBack and orientation right away.
        super.initViews();
    }

    @Override
    protected final void openLink(String url) {
        try {
            Intent intent = new Intent(RewardVideoActivity.this, WebActivity.class);
            // The record goes back into pendingAds under the same adID that is passed as an extra
            // alongside the URL.
            AdManager.pendingAds.put(adId, adData);
            intent.putExtra("adID", adId);
            intent.putExtra("url", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected final void openApp() {
        // Reports a click event for this placement, with adType 3 and eventType 7, through
        // MainSDK.
        AdClickEvent clickEvent = new AdClickEvent();
        clickEvent.placementId = adData.placementId;
        clickEvent.adType = 3;
        clickEvent.adId = adId;
        clickEvent.eventType = 7;
        MainSDK.getInstance().report(clickEvent);
    }
}
