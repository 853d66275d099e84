/*
 * Builds, signs and sends the SDK's posts to its ad server, and sorts the answers into success or
 * failure for the ad loaders. init stores the application context and app key, may switch the
 * server from a system property, then posts ReqInit, whose answer fills appSecret. Every post goes
 * through post(), which adds a sign computed over the sorted parameters. The secret therefore only
 * enters posts made after ReqInit's answer arrives, and the ReqInit post itself is signed with the
 * empty secret. Ad requests share requestAd, which passes on only answers with code 0 and a
 * non-empty data array.
 */
package com.solrolio.sdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.AdProvider;
import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.bean.AdClickEvent;
import com.solrolio.sdk.http.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The AdProvider that talks to the SDK's ad server: every post carries createBaseParams(), signed
 * with the md5 of appKey + buildSignString(params) + appSecret.
 */
public final class SdkRequestHelper implements AdProvider {

    /**
     * Points the SDK at another ad server, such as the stand-in on this machine, when set (a base
     * url like http://127.0.0.1:8080/2_1_1); read on init.
     */
    public static final String SERVER_SETTING = "solrolio.server";

    /**
     * Answer to a post. The code here reads objects[0] as the body String for post's own callers,
     * while requestAd hands its caller the parsed JSONObject instead.
     */
    public interface RequestCallback {
        void onSuccess(Object... objects);

        void onFail(String message);
    }

    static SdkRequestHelper instance;

    public String appKey = "";

    /** Sent by the server's ReqInit answer. */
    public String appSecret = "";

    Context context;

    /**
     * Created on first use and shared from then on; synchronized so that two threads can't each
     * create one.
     */
    public static synchronized SdkRequestHelper getInstance() {
        if (instance == null) {
            instance = new SdkRequestHelper();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // The application context is kept rather than the caller's, so an Activity passed in is
        // not held beyond its life.
        this.context = context.getApplicationContext();
        this.appKey = MainSDK.getInstance().appKey;
        // setServer runs before post reads AdManager.initUrl, so a non-empty property already
        // applies to the ReqInit post.
        String server = System.getProperty(SERVER_SETTING);
        if (!TextUtils.isEmpty(server)) {
            AdManager.setServer(server);
        }
        try {
            post(AdManager.initUrl, createBaseParams(), new RequestCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    try {
                        // A missing or non-object "data" throws JSONException, which is logged and
                        // leaves appSecret unchanged; a data object without appSecret sets it to
                        // "".
                        JSONObject data = new JSONObject((String) objects[0]).getJSONObject("data");
                        appSecret = data.optString("appSecret");
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onFail(String message) {
                    ErrorLogger.log("init fail = " + message);
                }
            });
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * These fields are sent with every post. packageName falls back to "" while init has not yet
     * set context, and timestamp is the current time in ms.
     */
    public JSONObject createBaseParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("appID", MainSDK.getInstance().appId);
        params.put("sdkVersion", AdManager.sdkVersion);
        params.put("channel", AdManager.channel);
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("packageName", context == null ? "" : context.getPackageName());
        params.put("timestamp", System.currentTimeMillis());
        return params;
    }

    /**
     * The parameters sorted by key as key=value pairs joined by "&", e.g. "a=1&b=x".
     */
    public static String buildSignString(JSONObject params) {
        // JSONObject key order isn't defined, so the keys are collected and sorted to give a fixed
        // string. For example, {b:2, a:"x", c:""} gives "a=x&b=2&c=".
        List<String> keys = new ArrayList<>();
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(params.opt(key));
        }
        return sb.toString();
    }

    void post(String url, JSONObject params, RequestCallback callback) throws JSONException {
        // The sign is md5(appKey + sorted pairs + appSecret), computed before sign itself is
        // added, so it doesn't cover itself. The caller's JSONObject gains the sign field in
        // place.
        params.put("sign", AppUtils.md5(appKey + buildSignString(params) + appSecret));
        HttpHelper.requestAsync(url, params, callback);
    }

    /**
     * Asks the server for a placement's ad sources. The caller hears the answer, a JSONObject
     * with at least one source in "data", or onFail.
     */
    void requestAd(String url, String codeId, Integer template, final RequestCallback callback) {
        try {
            JSONObject params = createBaseParams();
            params.put("adPlcID", codeId);
            // Only banners pass a template; for other types the key is left out and so also stays
            // out of the signed string.
            if (template != null) {
                params.put("template", template);
            }
            post(url, params, new RequestCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    try {
                        JSONObject answer = new JSONObject((String) objects[0]);
                        JSONArray data = answer.optJSONArray("data");
                        // A code other than 0, or no code at all (read as -1), fails with both
                        // code and msg. For example, {"code":500,"msg":"x"} gives
                        // "code=500,msg=x", even when data is present.
                        if (answer.optInt("code", -1) != 0) {
                            callback.onFail("code=" + answer.optInt("code", -1) + ",msg=" + answer.optString("msg"));
                        } else if (data == null || data.length() == 0) {
                            callback.onFail("no ad");
                        } else {
                            // The parsed JSONObject is handed on, not the body String.
                            callback.onSuccess(answer);
                        }
                    } catch (JSONException e) {
                        callback.onFail(e.toString());
                    }
                }

                @Override
                public void onFail(String message) {
                    callback.onFail(message);
                }
            });
        } catch (JSONException e) {
            // A failure while building the params still reaches the caller through onFail.
            callback.onFail(e.toString());
        }
    }

    @Override
    public void loadSplashAd(Context context, String codeId, RequestCallback callback) {
        // The splash, reward, natural and interstitial requests differ only in url; banner also
        // adds its template.
        requestAd(AdManager.splashAdUrl, codeId, null, callback);
    }

    @Override
    public void loadRewardAd(Context context, String codeId, RequestCallback callback) {
        requestAd(AdManager.rewardAdUrl, codeId, null, callback);
    }

    @Override
    public void loadNaturalAd(Context context, String codeId, RequestCallback callback) {
        requestAd(AdManager.naturalAdUrl, codeId, null, callback);
    }

    @Override
    public void loadInterstitialAd(Context context, String codeId, RequestCallback callback) {
        requestAd(AdManager.interstitialAdUrl, codeId, null, callback);
    }

    @Override
    public void loadBannerAd(Context context, String codeId, int template, RequestCallback callback) {
        requestAd(AdManager.bannerAdUrl, codeId, template, callback);
    }

    @Override
    public void report(AdClickEvent event) {
        try {
            JSONObject params = createBaseParams();
            params.put("adPlcID", event.placementId);
            params.put("adType", event.adType);
            params.put("adID", event.adId);
            params.put("sourceID", event.sourceId);
            params.put("eventType", event.eventType);
            params.put("userID", event.userId);
            params.put("extraMsg", event.extraMsg);
            params.put("requestID", event.requestId);
            // Events are posted with a null callback, so their answer is not read here.
            post(AdManager.statAdUrl, params, null);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
