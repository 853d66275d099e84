package com.solrolio.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.solrolio.sdk.AdManager;

import java.io.File;

public final class ApkUtils {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Hands the apk to the system installer through the WxProvider FileProvider.
     */
    public static void installApk(Context context, String apkPath) {
        // The authority is the app's package name, a dot, then AdManager.fileProviderName. It must
        // match a provider declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + "." + AdManager.fileProviderName, new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The package name inside an apk file, or null when it cannot be read.
     */
    public static String getPackageName(Context context, String apkPath) {
        // Flags 0 reads only the basic package info, which is enough for the name.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }
}
