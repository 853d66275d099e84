package com.solrolio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.solrolio.stub.AdServerStub;
import com.solrolio.sdk.util.SdkRequestHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the ad-server stand-in on a data file and waits on the SDK's background work. */
public final class TestSupport {

    /** Writes the data file (and the given files beside it) into dir and starts the stand-in there. */
    public static AdServerStub startServer(File dir, String dataJson) throws Exception {
        // FileProvider caches the folders of the first test that used it; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is reached only by reflection.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File data = new File(dir, "ads.json");
        Files.write(data.toPath(), dataJson.getBytes(StandardCharsets.UTF_8));
        AdServerStub server = new AdServerStub(data).start(0);
        // Set before initSdk so the SDK sends every request to this server.
        System.setProperty(SdkRequestHelper.SERVER_SETTING, server.baseUrl());
        return server;
    }

    /** initSdk against the stand-in, waiting until its ReqInit has been answered. */
    public static void initSdk(Context context, AdServerStub server) {
        // Cleared so the wait below sees this test's init answer and not a value left by an
        // earlier test.
        SdkRequestHelper.getInstance().appSecret = "";
        MainSDK.getInstance().initSdk(context, "app1", "key1", true);
        // Relies on the data file holding a non-empty appSecret; an empty one would only end in
        // the timeout.
        waitUntil(() -> !SdkRequestHelper.getInstance().appSecret.isEmpty());
    }

    /** A callback of the given interface that writes each call it gets into heard ("onAdFail msg"). */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> heard) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here so the proxy works as a map key or in messages:
                // equals is identity, hashCode is 0, toString is the interface name.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            }
            // Only a String first argument is recorded, e.g. "onAdFail no ad"; any other arguments
            // are dropped.
            heard.add(method.getName() + (args != null && args[0] instanceof String ? " " + args[0] : ""));
            return null;
        });
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before every check runs main-thread work posted by background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives real background threads time between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
