/*
 * Installs an APK in one of two ways. An "apkUrl" extra makes the service download the file
 * through a task from AdManager and install the result. A "downloadFilePath" extra makes it
 * install a file that is already on the device. startApkService builds the apkUrl intent. A failed
 * download shows a toast instead of installing.
 */
package com.solrolio.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.util.ApkUtils;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.ResUtils;

import java.io.File;

public class MainService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // When both extras are present, apkUrl wins and downloadFilePath is ignored.
            if (intent.hasExtra("apkUrl")) {
                String apkUrl = intent.getStringExtra("apkUrl");
                DownloadPaths mediaLoader = AdManager.getOrCreateTask(apkUrl);
                mediaLoader.setCallback(new DownloadPaths.MediaLoaderCallback() {
                    @Override
                    public final void onLoaded(String localPath) {
                        // An empty path, or one whose file doesn't exist, counts as a failed
                        // download; the toast text is looked up by resource name.
                        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
                            Toast.makeText(MainService.this, ResUtils.getString(MainService.this, "main_downLoad_fail"), Toast.LENGTH_LONG).show();
                        } else {
                            ApkUtils.installApk(MainService.this, localPath);
                        }
                    }
                });
                // The callback is attached before start so it is in place whenever the task
                // reports its path.
                mediaLoader.start(this);
            } else if (intent.hasExtra("downloadFilePath")) {
                String downloadFilePath = intent.getStringExtra("downloadFilePath");
                // A missing or empty local path is skipped silently, with no toast.
                if (!TextUtils.isEmpty(downloadFilePath) && new File(downloadFilePath).exists()) {
                    ApkUtils.installApk(this, downloadFilePath);
                }
            }
        }
        // The restart mode is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding isn't supported; the service is only ever started.
        return null;
    }

    public static void startApkService(Context context, String apkUrl) {
        // Any exception thrown while building or starting the intent is logged here and not
        // rethrown to the caller.
        try {
            Intent intent = new Intent(context, MainService.class);
            intent.putExtra("apkUrl", apkUrl);
            context.startService(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
