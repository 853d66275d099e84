/*
 * Small device helpers used by the ad code: checking for and launching installed apps, opening
 * deep links, converting dp to pixels, and making a lowercase MD5 hex digest.
 */
package com.solrolio.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty or null name counts as not installed and never reaches the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // An app with no launchable activity gives a null intent. Nothing then happens, and the
        // caller gets no signal.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the link in the app that handles it; false when no app does or it cannot be opened.
     */
    public static boolean openDeepLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking for a handling app first avoids ActivityNotFoundException and returns
            // false, so the caller can fall back to a web page.
            if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, for example 1
        // dp at density 2.75 gives 2.75 + 0.5 = 3.25, which becomes 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The width of the splash ad's skip label.
     */
    public static int getButtonWidth(Context context) {
        return dpToPx(context, 72);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps a negative byte into 0–255, so each byte gives exactly two hex
                // digits (-1 becomes ff), and 16 bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Java requires every platform to support MD5 and UTF-8, so this is not expected. The
            // unchecked wrapper means callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
