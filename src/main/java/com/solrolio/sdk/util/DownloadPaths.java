package com.solrolio.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.solrolio.sdk.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download, keyed by its url, into the SDK's download folder. While it runs it stands in
 * AdManager.downloadTasks and sends its progress as a broadcast with action AdManager.downloadTag
 * (extras fileUrl and progress, or downLoadFail). The callback hears the file's path once it ends,
 * whether or not the file arrived: callers check that the file exists.
 */
public final class DownloadPaths {

    public interface MediaLoaderCallback {
        void onLoaded(String path);
    }

    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    final String url;

    /**
     * Only the callback set last is called.
     */
    MediaLoaderCallback callback;

    /**
     * This flag belongs to this object. A second start on it while running only swaps the
     * callback; another DownloadPaths for the same url is not held back by it.
     */
    boolean running = false;

    public DownloadPaths(String url) {
        this.url = url;
    }

    public void setCallback(MediaLoaderCallback callback) {
        this.callback = callback;
    }

    /**
     * A file already downloaded is handed over at once; a download already running only gets the
     * new callback.
     */
    public void start(Context context) {
        final Context appContext = context.getApplicationContext();
        final String path = getFilePath(appContext, url);
        // The final name exists only after the rename from .part, so a finished file is handed
        // over without downloading again.
        if (new File(path).exists()) {
            deliver(path);
            return;
        }
        if (running) {
            return;
        }
        running = true;
        // The task is added before the thread starts, so receivers can find it from the first
        // progress broadcast.
        AdManager.downloadTasks.put(url, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The last broadcast is progress 100 on success or downLoadFail on failure. The
                // loop itself never sends 100.
                final Intent last = download(appContext, path) ? progressIntent(appContext).putExtra("progress", 100)
                        : progressIntent(appContext).putExtra("downLoadFail", true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Sent ordered, so that the task leaves AdManager only after the receivers
                        // have had this last broadcast: they apply progress only while it is there.
                        appContext.sendOrderedBroadcast(last, null, new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // This runs on mainHandler after all receivers, and the path is
                                // delivered even when the download failed.
                                running = false;
                                AdManager.removeTask(url);
                                deliver(path);
                            }
                        }, mainHandler, 0, null, null);
                    }
                });
            }
        }).start();
    }

    void deliver(final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded(path);
                }
            }
        });
    }

    Intent progressIntent(Context context) {
        // Limited to this app's package, so only its own receivers get the progress.
        return new Intent(AdManager.downloadTag).setPackage(context.getPackageName()).putExtra("fileUrl", url);
    }

    boolean download(Context context, String path) {
        File file = new File(path);
        // The body is written under .part and renamed at the end, so the final path appears only
        // after the whole body is written.
        File part = new File(path + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            // 10 s to connect, and 20 s without data before a read fails.
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http status " + connection.getResponseCode());
            }
            // This is -1 when the server gives no length, and progress then stays 0 until the end.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // For example, 3,000,000 of 12,000,000 bytes gives 25. The math is done in
                    // long, so done*100 does not overflow.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // A broadcast is sent only when the percentage changes and never at 100, which
                    // is kept for the last broadcast.
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        context.sendBroadcast(progressIntent(context).putExtra("progress", progress));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new Exception("cannot move " + part + " to " + file);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            // A failed download leaves no partial file behind.
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Where the url's file goes: the SDK's download folder, named by the url's md5 with the url's
     * file extension.
     */
    public static String getFilePath(Context context, String url) {
        File base = context.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is not available.
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, AdManager.downloadDirName);
        dir.mkdirs();
        // getLastPathSegment is null for a url with no path, and that leaves no extension.
        String name = url == null ? "" : Uri.parse(url).getLastPathSegment();
        String extension = "";
        // An extension is kept only when it has at most 5 characters with the dot. a.apk gives
        // .apk, x.tar.gz gives .gz, and a name with no dot gives none.
        if (name != null && name.lastIndexOf('.') >= 0 && name.length() - name.lastIndexOf('.') <= 5) {
            extension = name.substring(name.lastIndexOf('.'));
        }
        // The name is the md5 of the whole url, so different urls ending in the same file name get
        // different files.
        return new File(dir, AppUtils.md5(String.valueOf(url)) + extension).getPath();
    }

    public static boolean isFileDownloaded(Context context, String url) {
        return new File(getFilePath(context, url)).exists();
    }
}
