/*
 * Shows the details of one pending ad taken from AdManager.pendingAds, then moves the app it
 * advertises through three states: installed (open it), APK already downloaded (install it), or
 * neither (start a download through MainService, asking for storage permission first on Android M
 * and later). The same decision runs once in onCreate and again whenever the detail layout is
 * tapped. Download progress arrives as broadcasts that AppReceiver forwards to the handler, which
 * changes the button text only for messages whose fileUrl matches this activity's apkUrl.
 * packageName is shared state: it may come from the ad, be read from a downloaded APK, or be set
 * later by a handler message, and onResume and the click listener read whichever value is current.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.util.ApkUtils;
import com.solrolio.sdk.util.AppUtils;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.ImageLoader;
import com.solrolio.sdk.util.ResUtils;
import com.solrolio.sdk.receiver.AppReceiver;
import com.solrolio.sdk.service.MainService;

import java.io.File;

public class AppDetailActivity extends Activity{
    protected AdItem adInfo;
    protected String adId;
    RelativeLayout detailLayout;
    ImageView backgroundImage;
    ImageView logoImage;
    TextView nameText;
    TextView summaryText;
    ImageView closeButton;
    TextView downloadButton;
    AppReceiver appReceiver;
    BroadcastReceiver installReceiver;
    /**
     * Ties the permission request to onRequestPermissionsResult; results carrying any other
     * request code are ignored there.
     */
    final int requestCode = 100;
    /**
     * May be empty when the ad supplies none; onCreate then tries to read it from the APK file,
     * and the handler can overwrite it later.
     */
    String packageName;
    String apkUrl;
    String downloadPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(AppDetailActivity.this, "main_activity_app_detail"));
        Intent intent = getIntent();
        // apkUrl is the key for everything download-related here: the local file path, the
        // AdManager task check, and filtering progress broadcasts.
        this.adId = intent.getStringExtra("adID");
        this.apkUrl = intent.getStringExtra("apkUrl");
        // The record is consumed here: it is removed from AdManager.pendingAds, so recreating the
        // activity with the same adID finds nothing and finishes.
        AdRecord adRecord = AdManager.pendingAds.get(adId);
        if (adRecord != null) {
            adInfo = adRecord.adItem;
            this.packageName = adInfo.packageName;
            this.downloadPath = adRecord.downloadPath;
            AdManager.pendingAds.remove(adId);
        } else {
            // Returning right after finish means no views are bound and no receivers are
            // registered, which is why onDestroy checks both receivers for null.
            finish();
            return;
        }

        detailLayout = findViewById(ResUtils.getId(this, "main_layout_detail"));
        backgroundImage = findViewById(ResUtils.getId(this, "main_img_detail"));
        logoImage = findViewById(ResUtils.getId(this, "main_img_detail_logo"));
        nameText = findViewById(ResUtils.getId(this, "main_txt_detail_name"));
        summaryText = findViewById(ResUtils.getId(this, "main_txt_detail_summary"));
        closeButton = findViewById(ResUtils.getId(this, "main_img_detail_close"));
        downloadButton = findViewById(ResUtils.getId(this, "main_btn_detail_download"));
        // Any exception while filling the views or running the first action is only logged, so
        // onCreate still goes on to register the receivers and listeners below.
        try {
            // A null logo bitmap hides the ImageView, so the layout reserves no space for it.
            new ImageLoader().load(this, adInfo.logoUrl, new ImageLoader.BitmapLoaderCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        logoImage.setImageBitmap(bitmap);
                        logoImage.setVisibility(View.VISIBLE);
                    } else {
                        logoImage.setVisibility(View.GONE);
                    }
                }
            });
            nameText.setText(adInfo.title);
            if (!TextUtils.isEmpty(adInfo.title)) {
                nameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setVisibility(View.GONE);
            }
            summaryText.setText(adInfo.summary);
            if (!TextUtils.isEmpty(adInfo.summary)) {
                summaryText.setVisibility(View.VISIBLE);
            } else {
                summaryText.setVisibility(View.GONE);
            }
            new ImageLoader().load(this, adInfo.imgUrl, new ImageLoader.BitmapLoaderCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    backgroundImage.setBackground(drawable);
                }
            });

            // The path is computed once from apkUrl so the package-name lookup and the install
            // branch use the same file.
            String apkPath = DownloadPaths.getFilePath(this,apkUrl);
            // The APK is parsed only when the ad gave no package name and the file already exists;
            // otherwise packageName stays empty.
            if(TextUtils.isEmpty(packageName)){
                File file = new File(apkPath);
                if(file.exists()){
                    packageName = ApkUtils.getPackageName(this,apkPath);
                }
            }
            // The installed check comes first, so an app that is already present is opened rather
            // than reinstalled, even if its APK is still on disk.
            if (AppUtils.isAppInstalled(this, packageName)) {
                downloadButton.setText(ResUtils.getString(this, "main_open_now"));
                AppUtils.openApp(this, packageName);
            } else if (DownloadPaths.isFileDownloaded(this,apkUrl)) {
                downloadButton.setText(ResUtils.getString(this,"main_install_now"));
                ApkUtils.installApk(this,apkPath);
            } else {
                downloadButton.setText(ResUtils.getString(this, "main_downLoad_now"));
                // An existing task for this URL means a download is already running; a toast is
                // shown instead of starting a second one.
                if (AdManager.hasTask(apkUrl)) {
                    Toast.makeText(AppDetailActivity.this, ResUtils.getString(AppDetailActivity.this, "main_has_start_downLoad"), Toast.LENGTH_LONG).show();
                } else{
                    // Runtime permission applies only from M; below that, storage access is
                    // granted at install time and the download starts at once. Both read and write
                    // are requested, but only write is checked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            requestPermissions(mPermissionList, requestCode);
                        } else {
                            startDownload();
                        }
                    } else {
                        startDownload();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // AppReceiver is given the handler; each matching broadcast reaches handleMessage with the
        // Intent in msg.obj.
        appReceiver = new AppReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AdManager.downloadTag);
        registerReceiver(appReceiver, filter);

        //接收安装成功广播
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED carries a package: URI, so the filter must declare that scheme or
        // it never matches.
        filter2.addDataScheme("package");
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri uri = intent.getData();
                if(uri != null){
                    // For a URI such as package:com.example.app, the scheme-specific part is
                    // com.example.app.
                    String packageName = uri.getSchemeSpecificPart();
                    ErrorLogger.log("zhazha","AppDetailActivity 刚安装的APP包名："+packageName);
                    // A match is only logged; no UI state changes here.
                    if(TextUtils.equals(AppDetailActivity.this.packageName, packageName)){
                        ErrorLogger.log("zhazha","AppDetailActivity 推广App已经安装："+packageName);
                    }
                }
            }
        };
        registerReceiver(installReceiver,filter2);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Repeats onCreate's decision, but recomputes apkPath and reads the current packageName,
        // so a name supplied later by the handler is used.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isAppInstalled(AppDetailActivity.this, packageName)) {
                    AppUtils.openApp(AppDetailActivity.this, packageName);
                } else if (DownloadPaths.isFileDownloaded(AppDetailActivity.this,apkUrl)) {
                    String apkPath = DownloadPaths.getFilePath(AppDetailActivity.this,apkUrl);
                    ApkUtils.installApk(AppDetailActivity.this,apkPath);
                } else {
                    if (AdManager.hasTask(apkUrl)) {
                        Toast.makeText(AppDetailActivity.this, ResUtils.getString(AppDetailActivity.this, "main_has_start_downLoad"), Toast.LENGTH_LONG).show();
                    } else{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                requestPermissions(mPermissionList, requestCode);
                            } else {
                                startDownload();
                            }
                        } else {
                            startDownload();
                        }
                    }
                }
            }
        };
        // The listener sits on the whole detail layout, so a tap anywhere on it triggers the
        // action, not only on the button.
        detailLayout.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only switches the label to "open"; after returning from the installer this reflects the
        // new install, but no other label is reset here.
        if (AppUtils.isAppInstalled(this, packageName)) {
            downloadButton.setText(ResUtils.getString(this, "main_open_now"));
        }
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message is treated as carrying an Intent in obj, as AppReceiver sends it.
            Intent intent = (Intent) msg.obj;
            if (intent.hasExtra("fileUrl")) {
                String fileUrl = intent.getStringExtra("fileUrl");
                // The receiver sees broadcasts for every download under downloadTag, so messages
                // for other URLs are dropped here.
                if (fileUrl != null && fileUrl.equals(apkUrl)) {
                    if (intent.hasExtra("progress")) {
                        // Progress is ignored once AdManager no longer holds a task for the URL.
                        if (AdManager.hasTask(fileUrl)) {
                            int progress = intent.getIntExtra("progress", 0);
                            downloadButton.setText(progress + "%");
                            // At 100 the "100%" text set just above is immediately replaced with
                            // the install label; for example, progress 57 leaves "57%".
                            if (progress == 100) {
                                downloadButton.setText(ResUtils.getString(AppDetailActivity.this, "main_install_now"));
                            }
                        }
                    } else if (intent.hasExtra("downLoadFail")) {
                        downloadButton.setText(ResUtils.getString(AppDetailActivity.this, "main_downLoad_now"));
                    }
                }
            } else if (intent.hasExtra("packageName")) {
                packageName = intent.getStringExtra("packageName");
            }
            // Returning false lets the Handler go on to its own handleMessage as well.
            return false;
        }
    });

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the close button is the only way out; every
        // other key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks cover the early finish in onCreate, where neither receiver was registered.
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
        }
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again rather than reading grantResults; below M this callback
        // does nothing.
        if (requestCode == this.requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                } else {
                    Toast.makeText(this, ResUtils.getString(this, "main_storage_forbid"), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Downloading is handed to MainService keyed by apkUrl. Duplicate starts are avoided by the
     * callers' AdManager.hasTask check, not here.
     */
    final void startDownload() {
        MainService.startApkService(AppDetailActivity.this, apkUrl);
        Toast.makeText(AppDetailActivity.this, ResUtils.getString(AppDetailActivity.this, "main_start_downLoad"), Toast.LENGTH_LONG).show();
    }
}
