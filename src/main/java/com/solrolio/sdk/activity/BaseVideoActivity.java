/*
 * Plays an ad video from its cached file, or downloads it first, then counts it down and shows a
 * detail card that acts on the ad. Subclasses fill adInfo, adCallBack, adData and orientation and
 * then call initViews. initViews wires the views, starts playback through SplashSkipHelper once
 * its surface is ready, and registers two broadcast receivers that onDestroy removes. A one-second
 * Timer posts to timerHandler on the main thread, which updates the count, reveals the skip
 * button, fires the reward for adType 3 and ends the video once the count drops below zero. Clicks
 * on the bottom bar or detail card open a link, download, install or launch an APK, or try a deep
 * link, and downloadHandler and onResume keep the button labels in step with that state.
 */
package com.solrolio.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.callBack.RewardVideoAdCallBack;
import com.solrolio.sdk.callBack.VideoAdCallBack;
import com.solrolio.sdk.util.ApkUtils;
import com.solrolio.sdk.util.AppUtils;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.ImageLoader;
import com.solrolio.sdk.util.ResUtils;
import com.solrolio.sdk.util.ScreenUtils;
import com.solrolio.sdk.util.SplashSkipHelper;
import com.solrolio.sdk.receiver.AppReceiver;
import com.solrolio.sdk.service.MainService;
import com.solrolio.sdk.view.RewardVideoLoader;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class BaseVideoActivity extends Activity {

    // 意图参数
    protected AdRecord adData;
    /**
     * Compared with RewardVideoLoader.VERTICAL and HORIZONTAL to decide how a video of the other
     * shape is scaled and how the detail card is laid out.
     */
    protected int orientation;
    protected VideoAdCallBack adCallBack;
    protected String adId;
    protected AdItem adInfo;
    /**
     * Current sound state; it starts on and each tap on voiceButton flips it.
     */
    boolean voiceOn = true;
    /**
     * Passed to requestPermissions and checked again in onRequestPermissionsResult, so only this
     * screen's storage request starts a download.
     */
    final int permissionRequestCode = 100;

    // UI变量
    RelativeLayout videoLayout;
    TextureView videoTexture;
    protected SplashSkipHelper videoPlayer;
    TextView countDownText;
    TextView skipText;

    /**
     * Backdrop for a video whose shape does not match the screen orientation; onPrepared shows it
     * only in that case.
     */
    ImageView lagerImage;

    RelativeLayout bottomLayout;
    ImageView logoImage;
    TextView nameText;
    TextView summaryText;
    ImageView voiceButton;
    TextView downloadText;

    RelativeLayout detailLayout;
    ImageView detailImage;
    ImageView detailLogo;
    TextView detailNameText;
    TextView detailSummaryText;
    ImageView detailCloseButton;
    TextView detailDownloadText;
    LinearLayout contentLayout;


    /**
     * Ticks once a second after the video is prepared; skip, the count dropping below zero and
     * onDestroy each cancel it and set it to null.
     */
    protected Timer countDownTimer;


    AppReceiver appReceiver;

    BroadcastReceiver packageReceiver;
    /**
     * Package of the promoted app, taken from adInfo, or read from the downloaded APK in onResume
     * when empty.
     */
    String packageName;
    /**
     * Copied from adInfo.type; selects both the click action and the button labels (0, 1 or 2).
     */
    int actionType;
    /**
     * Set in onPause and cleared in onResume; while set, timer ticks return early, so the count
     * shown and the skip button stay as they were.
     */
    boolean paused = false;
    /**
     * Makes onVideoComplete act once, whether the player's completion callback or the countdown
     * ends the video first.
     */
    boolean completed = false;

    /**
     * From adInfo.skipTime; for adType 3 it is the remaining count at or below which the skip
     * button appears and the reward fires.
     */
    int rewardTime = 0;
    /**
     * Keeps onReward to at most one call per screen.
     */
    boolean rewarded = false;

    /**
     * Must run after adInfo, adCallBack and orientation are set, because it reads them at once; if
     * the try block throws, onAdFail is reported, yet the receivers and click listeners below are
     * still registered.
     */
    protected final void initViews() {
        // Keeps the screen on for as long as the ad is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoLayout = findViewById(ResUtils.getId(this, "main_layout_video"));
        videoTexture = findViewById(ResUtils.getId(this, "main_textureview_video"));
        countDownText = findViewById(ResUtils.getId(this, "main_txt_count_down_time"));
        bottomLayout = findViewById(ResUtils.getId(this, "main_layout_bottom"));
        logoImage = findViewById(ResUtils.getId(this, "main_img_logo"));
        nameText = findViewById(ResUtils.getId(this, "main_txt_name"));
        summaryText = findViewById(ResUtils.getId(this, "main_txt_summary"));
        voiceButton = findViewById(ResUtils.getId(this, "main_img_voice"));
        downloadText = findViewById(ResUtils.getId(this, "main_btn_download"));
        detailLayout = findViewById(ResUtils.getId(this, "main_layout_detail"));
        detailImage = findViewById(ResUtils.getId(this, "main_img_detail"));
        detailLogo = findViewById(ResUtils.getId(this, "main_img_detail_logo"));
        detailNameText = findViewById(ResUtils.getId(this, "main_txt_detail_name"));
        detailSummaryText = findViewById(ResUtils.getId(this, "main_txt_detail_summary"));
        detailCloseButton = findViewById(ResUtils.getId(this, "main_img_detail_close"));
        detailDownloadText = findViewById(ResUtils.getId(this, "main_btn_detail_download"));
        contentLayout = findViewById(ResUtils.getId(this, "main_layout_content"));

        lagerImage = findViewById(ResUtils.getId(this, "main_img_lager"));

        // Created before the try block because the surface callbacks below, the voice button,
        // skip, onPause and onResume all go through this one player.
        videoPlayer = new SplashSkipHelper(this);

        // Starts with the video view shown and the detail card hidden.
        setDetailVisible(false);
        try {

            // Local path for the video URL; on surface ready it decides between playing the cached
            // file and downloading first.
            final String videoPath = DownloadPaths.getFilePath(this, adInfo.videoUrl);

            videoPlayer.init(videoTexture, new SplashSkipHelper.VideoPlayerListener() {
                @Override
                public void onSurfaceReady() {
                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        videoPlayer.play(videoPath);
                    } else {
                        // 本地没有缓存时先下载视频
                        SplashSkipHelper.VideoDownloader downloader = videoPlayer.new VideoDownloader();
                        downloader.url = adInfo.videoUrl;
                        downloader.download();
                    }
                }

                @Override
                public void onPrepared() {
                    int videoWidth = 0;
                    // Without a player both sizes stay 0, so neither scaling branch matches and
                    // the plain branch below is taken.
                    if (videoPlayer.mediaPlayer != null) { videoWidth = videoPlayer.mediaPlayer.getVideoWidth(); }
                    int videoHeight = 0;
                    if (videoPlayer.mediaPlayer != null) { videoHeight = videoPlayer.mediaPlayer.getVideoHeight(); }
                    // A landscape video on a portrait screen is fitted to the screen width,
                    // keeping its shape: 1280x720 on a 1080-wide screen gets height 720*1080/1280
                    // = 607 by integer division, and lagerImage fills the space around it.
                    if (videoWidth > videoHeight && orientation == RewardVideoLoader.VERTICAL) {

                        lagerImage.setVisibility(View.VISIBLE);

                        int surfaceWidth = ScreenUtils.getScreenWidth(BaseVideoActivity.this);
                        int surfaceHeight = videoHeight * surfaceWidth / videoWidth;

                        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) videoTexture.getLayoutParams();
                        rParams.width = surfaceWidth;
                        rParams.height = surfaceHeight;

                        videoTexture.setLayoutParams(rParams);
                    } else if (videoHeight > videoWidth && orientation == RewardVideoLoader.HORIZONTAL) {

                        // A portrait video on a landscape screen is fitted to the screen height
                        // instead: 720x1280 on a 1080-high screen gets width 720*1080/1280 = 607.
                        lagerImage.setVisibility(View.VISIBLE);

                        int surfaceHeight = ScreenUtils.getScreenHeight(BaseVideoActivity.this);
                        int surfaceWidth = videoWidth * surfaceHeight / videoHeight;

                        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) videoTexture.getLayoutParams();
                        rParams.width = surfaceWidth;
                        rParams.height = surfaceHeight;

                        videoTexture.setLayoutParams(rParams);
                    } else {

                        // Video and screen share an orientation, so the texture keeps its layout
                        // size and no backdrop is shown.
                        lagerImage.setVisibility(View.GONE);
                    }

                    int timeCount = videoPlayer.getCountDown();

                    // Cancels any earlier timer so that a second prepare does not leave two timers
                    // ticking.
                    if (countDownTimer != null) {
                        // 取消
                        countDownTimer.cancel();
                    }
                    countDownText.setText(String.valueOf(timeCount));
                    countDownTimer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the Timer's own thread, so it only posts
                            // message 1 and all view updates happen in timerHandler on the main
                            // looper.
                            timerHandler.sendEmptyMessage(1);
                        }
                    };
                    // First tick one second after prepare, then one every second.
                    countDownTimer.schedule(task, 1000, 1000);

                }

                @Override
                public void onVideoComplete() {
                    ErrorLogger.log("zhazha", "视频播放结束，回调结束");
                    // Goes to the activity's guarded onVideoComplete, which shares the completed
                    // flag with the countdown path.
                    BaseVideoActivity.this.onVideoComplete();
                }
            });

            (new ImageLoader()).load(this, adInfo.logoUrl,
                    new ImageLoader.BitmapLoaderCallback() {
                        @Override
                        public void onLoaded(Bitmap bm) {
                            // Both logos are hidden when the bitmap is null, so no empty image
                            // slot is shown.
                            if (bm != null) {
                                logoImage.setVisibility(View.VISIBLE);
                                detailLogo.setVisibility(View.VISIBLE);
                            } else {
                                logoImage.setVisibility(View.GONE);
                                detailLogo.setVisibility(View.GONE);
                            }

                            logoImage.setImageBitmap(bm);
                            detailLogo.setImageBitmap(bm);
                        }
                    });

            nameText.setText(adInfo.title);
            detailNameText.setText(adInfo.title);
            if (!TextUtils.isEmpty(adInfo.title)) {
                detailNameText.setVisibility(View.VISIBLE);
            } else {
                detailNameText.setVisibility(View.GONE);
            }
            summaryText.setText(adInfo.summary);
            detailSummaryText.setText(adInfo.summary);
            if (!TextUtils.isEmpty(adInfo.summary)) {
                detailSummaryText.setVisibility(View.VISIBLE);
            } else {
                detailSummaryText.setVisibility(View.GONE);
            }
            packageName = adInfo.packageName;

            (new ImageLoader()).load(this, adInfo.imgUrl,
                    new ImageLoader.BitmapLoaderCallback() {
						@Override
                        public void onLoaded(Bitmap bm) {
                            // The same drawable backs both the detail card image and the large
                            // backdrop.
                            BitmapDrawable background = new BitmapDrawable(getResources(), bm);
                            detailImage.setBackground(background);
                            lagerImage.setBackground(background);
                        }
                    });

            actionType = adInfo.type;

            rewardTime = adInfo.skipTime;

			// Reached only when every step above ran without throwing.
			adCallBack.onAdShow();
        } catch (Exception e) {
            ErrorLogger.log(e);
			adCallBack.onAdFail(ResUtils.getString(this, "main_load_fail"));
        }

        // Broadcasts tagged AdManager.downloadTag reach downloadHandler through AppReceiver.
        appReceiver = new AppReceiver(downloadHandler);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(AdManager.downloadTag);
        registerReceiver(appReceiver, filter1);


        IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.intent.action.PACKAGE_ADDED");
		// Package-added broadcasts carry the package in a package: URI, so the filter must name
		// that scheme to match them.
		filter2.addDataScheme("package");
		packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

				Uri data = intent.getData();
				if (data != null) {
					String packageName = data.getSchemeSpecificPart();

					ErrorLogger.log("zhazha", "BaseVideoActivity 刚安装的APP包名：" + packageName);
					// A match with the promoted package is only logged; the button labels are
					// brought up to date in onResume.
					if (TextUtils.equals(BaseVideoActivity.this.packageName, packageName)) {

						ErrorLogger.log("zhazha", "BaseVideoActivity 推广App已经安装：" + packageName);
					}

				}

            }

        };
        registerReceiver(packageReceiver, filter2);

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips first, then the icon and the player volume are set to match it.
                voiceOn = !voiceOn;
                if (voiceOn) {
                    voiceButton.setImageResource(ResUtils.getDrawableId(BaseVideoActivity.this, "main_ico_voice"));
                    videoPlayer.openVoice();
                } else {
                    voiceButton.setImageResource(ResUtils.getDrawableId(BaseVideoActivity.this, "main_ico_no_voice"));
                    videoPlayer.closeVoice();
                }
            }
        });

        detailCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through closeAd, which reports onAdClose and then finishes the
                // screen.
                closeAd();
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionType 0 opens clickUrl as a link, 1 downloads, installs or launches the
                // app, 2 opens clickUrl as an app if possible and falls back to webUrl. onAdClick
                // is reported after each of these, but not when a download is already running.
                switch (actionType) {
                    case 0: {
                        openLink(adInfo.clickUrl);
                    }
                    break;
                    case 1: {
                        // An installed app is opened; otherwise a finished download is installed;
                        // otherwise a download starts, unless AdManager already has a task for
                        // this URL.
                        if (AppUtils.isAppInstalled(BaseVideoActivity.this, packageName)) {
                            // 打开
                            AppUtils.openApp(BaseVideoActivity.this, packageName);
                        } else {
                           if (DownloadPaths.isFileDownloaded(BaseVideoActivity.this, adInfo.clickUrl)) {
                               String apkPath = DownloadPaths.getFilePath(BaseVideoActivity.this, adInfo.clickUrl);
                               ApkUtils.installApk(BaseVideoActivity.this, apkPath);
                           } else {
                               if (AdManager.hasTask(adInfo.clickUrl)) {
                                   Toast.makeText(BaseVideoActivity.this,
                                           ResUtils.getString(BaseVideoActivity.this, "main_has_start_downLoad"),
                                           Toast.LENGTH_LONG)
                                           .show();
                                   return;
                               } else {
                                   // From Android 6.0 storage is a runtime permission; when it is
                                   // missing, the answer lands in onRequestPermissionsResult,
                                   // which starts the download if it was granted.
                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                       if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                           requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                       } else {
                                           startDownload();
                                       }
                                   } else {
                                       startDownload();
                                   }
                               }

                           }

                        }
                    }
                    break;

                    case 2:
                        // openApp runs only when the deep link opened; otherwise webUrl is shown
                        // through openLink.
                        if (AppUtils.openDeepLink(BaseVideoActivity.this, adInfo.clickUrl)) {
                            openApp();
                        } else {
                            openLink(adInfo.webUrl);
                        }
                        break;
                }
				adCallBack.onAdClick();

            }
        };
        detailLayout.setOnClickListener(clickListener);
        bottomLayout.setOnClickListener(clickListener);

        skipText = findViewById(ResUtils.getId(this, "main_txt_skip"));

        // Skipping stops the timer, shows the detail card and stops playback; it does not call
        // onVideoComplete, so completed stays false here.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    // 取消
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                setDetailVisible(true);
                videoPlayer.stop();
            }
        });
    }

    // 关闭广告
    public final void closeAd() {
		adCallBack.onAdClose();
        finish();
    }

    /**
     * Called by the player's completion callback and by timerHandler when the count runs out; the
     * completed flag turns any second call into a no-op.
     */
    final void onVideoComplete() {
        if (!completed) {
            completed = true;
			adCallBack.onAdVideoComplete();

            setDetailVisible(true);
        }
    }


    final Handler timerHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning early leaves the count and the skip button untouched while the screen is
            // in the background.
            if (paused) { return false; }
            int timeCount = videoPlayer.getCountDown();

            if (timeCount >= 0) {
                // Reward path: with rewardTime 5 and a count running down from 30, nothing changes
                // until the count reaches 5, then the skip button appears and onReward fires once;
                // adCallBack must be a RewardVideoAdCallBack for this cast to succeed.
                if (adData.adType == 3) {
                    if (timeCount <= rewardTime) {
                        skipText.setVisibility(View.VISIBLE);

                        if (!rewarded) {
                            rewarded = true;
                            ((RewardVideoAdCallBack)adCallBack).onReward();
                        }
                    }
                } else {
                    int videoPosition;
                    if (videoPlayer.mediaPlayer == null) {
                        videoPosition = 0;
                    } else {
                        videoPosition = videoPlayer.mediaPlayer.getCurrentPosition();
                    }
                    // Other ad types show skip only after six full seconds of playback: 5999 ms
                    // gives 5999/1000 = 5, and 6000 ms gives 6.
                    if (videoPosition / 1000 > 5) {
                        skipText.setVisibility(View.VISIBLE);
                    }
                }



                countDownText.setText(String.valueOf(timeCount));
            } else {
                // A negative count means time is up: the timer stops, and if a player exists,
                // playback stops and completion is reported.
                if (countDownTimer != null) {
                    // 取消
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (videoPlayer.mediaPlayer != null) {
                    ErrorLogger.log("zhazha", "时间到了，强行关闭视频，回调结束");
                    videoPlayer.stop();

                    onVideoComplete();
                }
            }
            return false;
        }
    });


    /**
     * true hides the video and shows the detail card; false does the reverse.
     */
    public final void setDetailVisible(boolean visibility) {
        if (visibility) {
            detailLayout.setVisibility(View.VISIBLE);

            // In landscape the content panel takes the right half of the screen at full height: a
            // 1920-wide screen gives a width of 960.
            if (orientation == RewardVideoLoader.HORIZONTAL) {

                int screenWidth = ScreenUtils.getScreenWidth(this);

                contentLayout.getLayoutParams().width = screenWidth / 2;

                RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
                rParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            videoLayout.setVisibility(View.GONE);

        } else {
            detailLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the back key never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 什么都不做，就是禁止回退
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
        // Pauses only when both a player and a surface exist, and saves the current position into
        // videoPlayer.seekPosition.
        if (!(videoPlayer.mediaPlayer == null || videoPlayer.surface == null)) {
            videoPlayer.mediaPlayer.pause();
            videoPlayer.seekPosition = videoPlayer.mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
        if (!(videoPlayer.mediaPlayer == null || videoPlayer.surface == null)) {
            // Restarts the player only when it is not already playing.
            if (!videoPlayer.mediaPlayer.isPlaying()) {
                videoPlayer.mediaPlayer.start();
            }
        }
        // The labels are refreshed on every resume because the app may have been installed, or a
        // download may have finished, while the screen was away.
        switch (actionType) {
            case 0: {
                downloadText.setText(ResUtils.getString(this, "main_open"));
                detailDownloadText.setText(ResUtils.getString(this, "main_open_now"));
            }
            break;
            case 1: {
                String apkPath = DownloadPaths.getFilePath(BaseVideoActivity.this, adInfo.clickUrl);
                // When the ad gave no package name, it is read from the downloaded APK, if that
                // file exists, so the installed check below has a name to test.
                if (TextUtils.isEmpty(packageName)) {
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        packageName = ApkUtils.getPackageName(this, apkPath);
                    }
                }
                // Installed takes priority over downloaded, and downloaded over not yet
                // downloaded.
                if (AppUtils.isAppInstalled(this, packageName)) {
                    downloadText.setText(ResUtils.getString(this, "main_open"));
                    detailDownloadText.setText(ResUtils.getString(this, "main_open_now"));
                } else if (DownloadPaths.isFileDownloaded(BaseVideoActivity.this, adInfo.clickUrl)) {
                    downloadText.setText(ResUtils.getString(this, "main_install"));
                    detailDownloadText.setText(ResUtils.getString(this, "main_install_now"));
                } else {
                    downloadText.setText(ResUtils.getString(this, "main_downLoad"));
                    detailDownloadText.setText(ResUtils.getString(this, "main_downLoad_now"));
                }
            }break;
            case 2: {
                downloadText.setText(ResUtils.getString(this, "main_open"));
                detailDownloadText.setText(ResUtils.getString(this, "main_open_now"));
            }break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Both receivers are registered in initViews; a screen that finished before it has none.
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored; if the grant was refused, the main_storage_forbid
        // message is shown instead.
        if (requestCode == permissionRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                } else {
                    Toast.makeText(this,
                            ResUtils.getString(this, "main_storage_forbid"),
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    final void startDownload() {
        // Asks MainService to download the APK at clickUrl, then shows the main_start_downLoad
        // message.
        MainService.startApkService(this, adInfo.clickUrl);
        Toast.makeText(BaseVideoActivity.this,
                ResUtils.getString(BaseVideoActivity.this, "main_start_downLoad"),
                Toast.LENGTH_LONG)
                .show();
    }

    final Handler downloadHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only broadcasts for this ad's clickUrl change the buttons; other downloads are
            // ignored.
            Intent intent = (Intent) msg.obj;
            if (intent != null && intent.hasExtra("fileUrl")) {
                String fileUrl = intent.getStringExtra("fileUrl");
                if (fileUrl != null && fileUrl.equals(adInfo.clickUrl)) {
                    if (intent.hasExtra("progress")) {
                        // Progress is shown only while AdManager still has the task; 42 becomes
                        // "42%", and 100 switches both buttons to the install labels.
                        if (AdManager.hasTask(fileUrl)) {
                            int progress = intent.getIntExtra("progress", 0);
                            downloadText.setText(progress + "%");
                            detailDownloadText.setText(progress + "%");
                            if (progress == 100) {
                                downloadText.setText(ResUtils.getString(BaseVideoActivity.this, "main_install"));
                                detailDownloadText.setText(ResUtils.getString(BaseVideoActivity.this, "main_install_now"));
                            }
                        }

                    } else if (intent.hasExtra("downLoadFail")) {
                        // A failed download puts both buttons back to the download labels, so
                        // another click starts it again.
                        downloadText.setText(ResUtils.getString(BaseVideoActivity.this, "main_downLoad"));
                        detailDownloadText.setText(ResUtils.getString(BaseVideoActivity.this, "main_downLoad_now"));
                    }
                }
            }
            return false;
        }
    });

    /**
     * Hook run after a deep link opened; empty here, and RewardVideoActivity overrides it to
     * report the event.
     */
    protected void openApp() {

    }

    /**
     * Hook for showing a URL; empty here, and RewardVideoActivity overrides it to open the URL in
     * WebActivity.
     */
    protected void openLink(String url) {

    }
}
