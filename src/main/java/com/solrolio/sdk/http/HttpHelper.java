/*
 * post writes the JSON as a UTF-8 body, accepts only status 200 and reads the whole reply as UTF-8
 * text. Any exception or other status becomes an error string. The outcome then moves to the main
 * looper through a shared Handler, where exactly one of onSuccess or onFail runs.
 */
package com.solrolio.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.SdkRequestHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON to the ad server off the main thread, one post after another in the order they were
 * made. The callback, when there is one, hears the answer's text (onSuccess) or what went wrong
 * (onFail) on the main thread.
 */
public final class HttpHelper {

    /**
     * One thread serves the whole process, so a slow post holds back every later one. With both
     * timeouts, one post can take about 20 s or more.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper, so callbacks run there whichever thread calls requestAsync.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void requestAsync(final String url, final JSONObject params, final SdkRequestHelper.RequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    // A null params throws inside the try and is reported as a failure, like a
                    // network error.
                    body = post(url, params.toString());
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    error = e.toString();
                }
                // With no callback the reply is dropped; a failure has already been logged.
                if (callback == null) {
                    return;
                }
                // Copied into finals for the inner Runnable. The branch depends on message, not on
                // result, so an empty successful reply still goes to onSuccess.
                final String result = body;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(message);
                        }
                    }
                });
            }
        });
    }

    static String post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // Any status but 200 fails, including other 2xx codes. The message reads, for example,
            // "http status 500".
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("http status " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The chunks are joined as raw bytes and decoded once, so a UTF-8 character split
            // across two 4096-byte reads stays whole.
            return buffer.toString("UTF-8");
        } finally {
            // Runs even when the write, the status check or the read throws.
            connection.disconnect();
        }
    }
}
