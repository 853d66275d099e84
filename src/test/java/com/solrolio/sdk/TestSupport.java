package com.solrolio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solrolio.stub.AdServerStub;
import com.solrolio.sdk.util.SdkRequestHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Starts the ad-server stand-in on a data file and waits on the SDK's background work. */
public final class TestSupport {

    /** Writes the data file (and the given files beside it) into dir and starts the stand-in there. */
    public static AdServerStub startServer(File dir, String dataJson) throws Exception {
        File data = new File(dir, "ads.json");
        Files.write(data.toPath(), dataJson.getBytes(StandardCharsets.UTF_8));
        AdServerStub server = new AdServerStub(data).start(0);
        System.setProperty(SdkRequestHelper.SERVER_SETTING, server.baseUrl());
        return server;
    }

    /** initSdk against the stand-in, waiting until its ReqInit has been answered. */
    public static void initSdk(Context context, AdServerStub server) {
        SdkRequestHelper.getInstance().appSecret = "";
        MainSDK.getInstance().initSdk(context, "app1", "key1", true);
        waitUntil(() -> !SdkRequestHelper.getInstance().appSecret.isEmpty());
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
