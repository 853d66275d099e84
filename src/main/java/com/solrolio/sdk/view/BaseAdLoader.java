package com.solrolio.sdk.view;

import android.app.Activity;

import com.solrolio.sdk.callBack.BannerCallBack;
import com.solrolio.sdk.callBack.InterstitialAdCallBack;
import com.solrolio.sdk.callBack.NativeAdCallBack;
import com.solrolio.sdk.callBack.SplashAdCallBack;
import com.solrolio.sdk.callBack.VideoAdCallBack;
import com.solrolio.sdk.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What every ad type's loader shares: the ad server's answer, the ad sources it lists, and the
 * once-only flags of the caller's callbacks. The server lists the sources in order; the first one
 * is loaded, and a failed source hands on to the next one while maxRetries allows.
 */
public abstract class BaseAdLoader {

    protected Activity activity;
    protected String placementId;
    protected String requestId = "";
    /** A label for the logs, such as "开屏". */
    protected String logTag = "";
    /** 1 splash, 3 reward video, 4 native, 6 interstitial, 7 banner. */
    protected int adType;
    /** How many further sources a failed load may move on to. */
    protected int maxRetries = 0;
    /** The server's own time for the answer, reported with the load time. */
    protected long serverCostTime;

    /**
     * null until a server answer arrives, and null again after every loadAd.
     */
    JSONArray sources;
    int sourceIndex;
    int retries;

    protected boolean loading, loaded, shown, clicked, closed, failed, skipped, completed,
            cached, videoStarted, videoCompleted, rewarded;

    /**
     * Loads one ad source of the server's answer on its platform.
     */
    protected abstract void loadAdFromConfig(JSONObject config);

    /**
     * Clears every flag and the source position, so the same loader can be loaded again.
     */
    public void loadAd() {
        loading = true;
        loaded = shown = clicked = closed = failed = skipped = completed = false;
        cached = videoStarted = videoCompleted = rewarded = false;
        sources = null;
        sourceIndex = 0;
        retries = 0;
    }

    /**
     * Takes the server's answer (a JSONObject with requestID, serverCostTime and the data list)
     * and loads its first source.
     */
    protected final void handleSuccess(Object... objects) {
        try {
            JSONObject answer = (JSONObject) objects[0];
            requestId = answer.optString("requestID");
            serverCostTime = answer.optLong("serverCostTime");
            // A missing "data" array throws here and ends the load through the catch below.
            sources = answer.getJSONArray("data");
            sourceIndex = 0;
            // Only source 0 is loaded here. Later sources are reached only through reportFail.
            loadAdFromConfig(sources.getJSONObject(sourceIndex));
        } catch (Exception e) {
            // A source the platform code throws on ends the load here, with no callback.
            loading = false;
            ErrorLogger.log(e);
        }
    }

    protected final void handleFail(String message, Object callBack) {
        ErrorLogger.log(logTag, "request fail = " + message);
        reportFail(message, callBack);
    }

    /**
     * Moves on to the next source while maxRetries allows; otherwise the caller hears onAdFail.
     */
    protected final void reportFail(String message, Object callBack) {
        // For example, with three sources and maxRetries 1, a failure of source 0 moves on to
        // source 1, and a failure of source 1 ends in onAdFail. With the default of 0, or when no
        // sources arrived, the first failure ends the load.
        if (sources != null && retries < maxRetries && sourceIndex + 1 < sources.length()) {
            retries++;
            sourceIndex++;
            ErrorLogger.log(logTag, "source failed (" + message + "), trying source " + sourceIndex);
            try {
                loadAdFromConfig(sources.getJSONObject(sourceIndex));
                return;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        failed = true;
        loading = false;
        // Each check stands alone, so a callback that implements several of these interfaces hears
        // onAdFail once for each one.
        if (callBack instanceof SplashAdCallBack) ((SplashAdCallBack) callBack).onAdFail(message);
        if (callBack instanceof VideoAdCallBack) ((VideoAdCallBack) callBack).onAdFail(message);
        if (callBack instanceof NativeAdCallBack) ((NativeAdCallBack) callBack).onAdFail(message);
        if (callBack instanceof InterstitialAdCallBack) ((InterstitialAdCallBack) callBack).onAdFail(message);
        if (callBack instanceof BannerCallBack) ((BannerCallBack) callBack).onAdFail(message);
    }
}
