/*
 * Shows a self-served splash ad from adData, using an image or a downloaded video inside an
 * inflated layout with a skip button that counts down once per second. show attaches the click and
 * skip listeners and then does one of three things: it fails at once when the advertised app is
 * installed, waits for the video download, or calls showAd straight away. showAd attaches the
 * layout and starts a Timer whose ticks go to the main-thread handler. The countdown reaching
 * zero, the skip button and an ad click each cancel the timer and stop the video helper before the
 * callback's close event. adData is read here but never assigned, so it must be set before show.
 */
package com.solrolio.sdk.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.activity.AppDetailActivity;
import com.solrolio.sdk.activity.WebActivity;
import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.bean.AdClickEvent;
import com.solrolio.sdk.callBack.SplashAdCallBack;
import com.solrolio.sdk.util.AppUtils;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.util.ImageLoader;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.ResUtils;
import com.solrolio.sdk.util.SplashSkipHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告
 */
public final class SplashAdPresenter implements SplashAdLauncher {
    Activity activity;
    String adSource;
    SplashAdCallBack callBack;
    ViewGroup container;
    SplashLayout layout;
    ImageView imageView;
    TextureView textureView;
    TextView skipButton;
    SplashSkipHelper skipHelper;
    public AdItem adData;
    /**
     * duration keeps the starting value so the handler can work out elapsed seconds as duration
     * minus countdown.
     */
    int duration;//总时间
    Timer countDownTimer;
    int countdown;// 每秒递减, 更新倒计时按钮

    @Override
    public void show(Activity activity, ViewGroup viewGroup, AdConfig confBean, final SplashAdCallBack callBack) {
        this.activity = activity;
        this.adSource = confBean.posId;
        this.callBack = callBack;
        this.container = viewGroup;

        // SplashLayout inflates from this.activity in its constructor, so the activity must
        // already be assigned. The three lookups rely on those id names being present in the
        // inflated layout.
        layout = new SplashLayout(this.activity);
        imageView = layout.findViewById(ResUtils.getId(this.activity, "main_img_splash"));
        textureView = layout.findViewById(ResUtils.getId(this.activity, "main_textureview_splash"));
        skipButton = layout.findViewById(ResUtils.getId(this.activity, "main_txt_skip"));

        // 点击跳过
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer first stops a later tick from reaching the handler and
                // firing a second onAdComplete and onAdClose after this skip.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                SplashAdPresenter.this.skipHelper.stop();
                SplashAdPresenter.this.callBack.onAdSkipped();
                SplashAdPresenter.this.callBack.onAdClose();
            }
        });
        // 点击广告
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SplashAdPresenter.this.callBack != null) {
                    SplashAdPresenter.this.callBack.onAdClick();
                }
                // The timer is stopped for the same reason as on skip, so the countdown cannot
                // also close the ad after the click.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                SplashAdPresenter.this.skipHelper.stop();

                try {
                    // type picks the click action: 0 opens a web page, 1 installs or
                    // launches an app, 2 tries a deep link; any other value does nothing but still
                    // closes.
                    switch (adData.type) {
                        case 0:  //web 页面
                            openWebPage(adData.clickUrl);
                            break;
                        case 1:  //下载类型
                            if (AppUtils.isAppInstalled(activity, adData.packageName)) {
                                AppUtils.openApp(activity, adData.packageName);
                            } else {
                                Intent intent = new Intent(activity, AppDetailActivity.class);
                                AdRecord adRecord = new AdRecord(adData, adSource, 1);
                                // The intent carries only the adID key and the URL. The full
                                // record stays in AdManager.pendingAds under that same key.
                                AdManager.pendingAds.put(adData.adId, adRecord);
                                intent.putExtra("adID", adData.adId);
                                intent.putExtra("apkUrl", adData.clickUrl);
                                intent.putExtra("comingType", 0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                            break;
                        case 2:  //deep link
                            // Only a deep link that actually opens is reported as a click event.
                            // When it fails, the ad falls back to its webUrl page instead.
                            if (AppUtils.openDeepLink(activity, adData.clickUrl)) {
                                AdClickEvent ev = new AdClickEvent();
                                ev.placementId = adSource;
                                ev.adType = 1;
                                ev.adId = adData.adId;
                                ev.eventType = 7;
                                MainSDK.getInstance().report(ev);
                            } else {
                                openWebPage(adData.webUrl);
                            }
                            break;
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // Close is posted to the main looper one second after the click, whichever branch
                // ran.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        SplashAdPresenter.this.callBack.onAdClose();
                    }
                }, 1000);
            }
        }
        );
        skipHelper = new SplashSkipHelper(this.activity);

        try {
            // If adData is null, this line throws, and the catch reports main_load_fail instead of
            // this installed-app failure.
            if (AppUtils.isAppInstalled(this.activity, adData.packageName)) {
                showFail(ResUtils.getString(this.activity, "ad app has installed"));
                return;
            }
            duration = adData.countDownTime;
            countdown = duration;

            // 加载图片
            new ImageLoader().load(this.activity, adData.imgUrl, new ImageLoader.BitmapLoaderCallback() {
                @Override
                public void onLoaded(Bitmap bMap) {
                    if (bMap != null) {
                        imageView.setBackground(new BitmapDrawable(activity.getResources(), bMap));
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            });

            if (!TextUtils.isEmpty(adData.videoUrl)) {
                String videoPath = DownloadPaths.getFilePath(this.activity, this.adData.videoUrl);
                // A video that is already cached hides the image right away. Otherwise the image
                // stays visible as a placeholder while the download runs.
                if (new File(videoPath).exists()) {
                    this.imageView.setVisibility(View.GONE);
                } else {
                    this.imageView.setVisibility(View.VISIBLE);
                }

                DownloadPaths request = AdManager.getOrCreateTask(adData.videoUrl);
                // The callback is set before start so that a download finishing quickly still
                // reaches it.
                request.setCallback(new DownloadPaths.MediaLoaderCallback() {
                    public void onLoaded(final String path) {
                        // The ad is shown only when the file is there; a failed download fails.
                        if (new File(path).exists()) {
                            // showAd runs before the texture view is shown. Playback itself waits
                            // for onSurfaceReady, because play needs a ready surface.
                            SplashAdPresenter.this.showAd();
                            ErrorLogger.log("zhazha", "path文件存在 = " + path);
                            SplashAdPresenter.this.textureView.setVisibility(View.VISIBLE);
                            SplashAdPresenter.this.skipHelper.init(textureView, new SplashSkipHelper.VideoPlayerListener() {
                                public void onSurfaceReady() {
                                    SplashAdPresenter.this.skipHelper.play(path);
                                }

                                public void onVideoStart() {
                                }

                                public void onVideoComplete() {
                                }
                            });
                        } else {
                            SplashAdPresenter.this.showFail(ResUtils.getString(SplashAdPresenter.this.activity, "main_load_data_fail"));
                        }
                    }
                });
                request.start(this.activity);
            } else {
                showAd();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            showFail(ResUtils.getString(this.activity, "main_load_fail"));
        }
    }

    /**
     * The ad is recorded in AdManager.pendingAds under its adId before WebActivity starts with a
     * new-task flag and the given URL.
     */
    void openWebPage(String url) {
        Intent intent = new Intent(this.activity, WebActivity.class);
        AdRecord adRecord = new AdRecord(this.adData, this.adSource, 1);
        AdManager.pendingAds.put(this.adData.adId, adRecord);
        intent.putExtra("adID", this.adData.adId);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }

    void showAd() {
        // onAdLoaded fires before the layout is attached. Attaching it then makes SplashLayout
        // report onAdShow once its window becomes visible.
        callBack.onAdLoaded();
        container.addView(layout);

        // The cast requires the skip button's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) skipButton.getLayoutParams();
        buttonLayoutParams.width = AppUtils.getButtonWidth(activity);
        skipButton.setLayoutParams(buttonLayoutParams);

        skipButton.setText(ResUtils.getString(activity, "main_skip") + " " + countdown);
        skipButton.setVisibility(View.VISIBLE);

        // Any earlier timer is cancelled, so only one countdown ticks if showAd runs twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so it only posts message 1 and the
                // handler does the UI work on the main thread.
                handler.sendEmptyMessage(1);
            }
        };
        // The first tick comes after 1 s and the rest follow every 1 s.
        countDownTimer.schedule(task, 1000, 1000);
    }

    void showFail(String myMessage) {
        this.callBack.onAdFail(myMessage);
    }

    /**
     * Worked example with duration 5: the button shows "skip 5", and ticks one to five lower it to
     * 0. Tick six finds countdown at 0, so it stops the timer and video and fires onAdComplete
     * then onAdClose, about six seconds after showAd.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message message) {
            if (SplashAdPresenter.this.countdown > 0) {
                SplashAdPresenter.this.countdown--;
                SplashAdPresenter.this.skipButton.setText(ResUtils.getString(SplashAdPresenter.this.activity, "main_skip") + " " + SplashAdPresenter.this.countdown);
                // With duration 5, the third tick leaves countdown at 2, and 5 minus 2 reaches 3,
                // so the button is set visible again.
                if (SplashAdPresenter.this.duration - SplashAdPresenter.this.countdown >= 3) {
                    SplashAdPresenter.this.skipButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (SplashAdPresenter.this.countDownTimer != null) {
                    SplashAdPresenter.this.countDownTimer.cancel();
                    SplashAdPresenter.this.countDownTimer = null;
                }
                SplashAdPresenter.this.skipHelper.stop();
                SplashAdPresenter.this.callBack.onAdComplete();
                SplashAdPresenter.this.callBack.onAdClose();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Inflates the splash layout directly into itself, so the presenter finds the child views on
     * this object.
     */
    final class SplashLayout extends LinearLayout {
        public SplashLayout(Context context) {
            super(context);
            LayoutInflater.from(SplashAdPresenter.this.activity).inflate(ResUtils.getLayoutId(SplashAdPresenter.this.activity, "main_layout_splash"), this);
        }

        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            // Show is reported each time the window becomes visible.
            if (visibility == VISIBLE) {
                SplashAdPresenter.this.callBack.onAdShow();
            }
        }
    }
}
