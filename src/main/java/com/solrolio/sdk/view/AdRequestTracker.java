/*
 * Turns one ad-source entry of a server config into the fields a loader needs, and reports that
 * source's events and load time. The constructor first copies the loader's tag, type, placement,
 * request id and server time. It then parses the JSON into wxInfo for platform "wx" or into
 * thirdInfo for any other platform, starts the clock and sends event code 9. Loaders then call
 * dispatchEvent or reportEvent from their ad callbacks, and call reportStatus to upload the
 * elapsed time in a signed, asynchronous request.
 */
package com.solrolio.sdk.view;

import android.util.Log;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.bean.AdClickEvent;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdReportData;
import com.solrolio.sdk.http.HttpHelper;
import com.solrolio.sdk.util.AppUtils;
import com.solrolio.sdk.util.ErrorLogger;
import com.solrolio.sdk.util.SdkRequestHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/* Parses one ad source config and reports its events and load timing. */
public final class AdRequestTracker {

    String logTag, platform, placementId, sourceId, requestId;
    protected String adId;
    int adType;
    JSONObject json;
    /**
     * Both holders are created up front, but only the one matching the platform is filled; the
     * other keeps its defaults. Loaders still write thirdInfo.posId for "wx" sources.
     */
    AdItem wxInfo = new AdItem();
    AdConfig thirdInfo = new AdConfig();

    /**
     * startTime is set once, at the end of the constructor's parsing. Each reportStatus call
     * overwrites endTime. serverCostTime is copied from the loader and passed through unchanged.
     */
    long startTime, endTime, serverCostTime;

    /**
     * An absent key yields 0 rather than a JSONException. A present but non-numeric value still
     * throws, and the constructor catches that.
     */
    private int getInt(String key) throws JSONException {
        int ret = 0;
        if (json.has(key)) {
            ret = json.getInt(key);
        }
        return ret;
    }

    /**
     * Same rule as getInt: a missing key gives an empty string instead of an exception.
     */
    private String getString(String key) throws JSONException {
        String ret = "";
        if (json.has(key)) {
            ret = json.getString(key);
        }
        return ret;
    }

    // Sends the load timing to the server; status is 1 on success, 0 on failure.
    final void reportStatus(int adStatus) {
        // Elapsed time runs from the constructor's startTime, so a start of 1000 and an end of
        // 1450 reports 450 ms. Repeated calls each report the time since construction, not since
        // the previous call.
        endTime = new Date().getTime();
        long mComputeSdkCostTime = endTime - startTime;
        ErrorLogger.log("" + logTag + " platform = " + platform + ",加载sdk内容耗时 = " + mComputeSdkCostTime + "ms");
        AdReportData rdata = new AdReportData();
        rdata.adId = adId;
        rdata.placementId = placementId;
        rdata.sourceId = sourceId;
        rdata.serverCostTime = serverCostTime;
        rdata.sdkContentCostTime = mComputeSdkCostTime;
        rdata.status = adStatus;
        rdata.requestId = requestId;

        SdkRequestHelper helper = SdkRequestHelper.getInstance();
        try {
            JSONObject param = helper.createBaseParams();
            param.put("adID", rdata.adId);
            param.put("sourceID", rdata.sourceId);
            param.put("adPlcID", rdata.placementId);
            // Nothing here assigns thirdParams, so it is sent as AdReportData left it.
            param.put("thirdParams", rdata.thirdParams);
            param.put("serverCostTime", rdata.serverCostTime);
            param.put("sdkContentCostTime", rdata.sdkContentCostTime);
            param.put("status", rdata.status);
            param.put("requestID", rdata.requestId);
            // The signature wraps the sign string of every parameter put so far between appKey and
            // appSecret. It is computed before "sign" itself is added, so any parameter put after
            // this point would not be covered.
            String sign = AppUtils.md5(helper.appKey + SdkRequestHelper.buildSignString(param) + helper.appSecret);
            param.put("sign", sign);
            // A null callback means the upload's outcome is never seen here. Only exceptions
            // thrown while building the parameters are caught and logged.
            HttpHelper.requestAsync(AdManager.adCostUploadUrl, param, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    final void reportEvent(int eventType) {
        // Shorthand for dispatchEvent with empty user id and extra message.
        dispatchEvent(eventType, "", "");
    }

    /**
     * The event takes the tracker's field values at the moment of the call and hands them to
     * MainSDK for reporting.
     */
    final void dispatchEvent(int eventType, String userID, String extraMsg) {
        AdClickEvent event = new AdClickEvent();
        event.placementId = placementId;
        event.adType = adType;
        event.adId = adId;
        event.sourceId = sourceId;
        event.eventType = eventType;
        event.userId = userID;
        event.extraMsg = extraMsg;
        event.requestId = requestId;
        MainSDK.getInstance().report(event);
    }

    final void logMessage(String msg) {
        Log.e(AdSdkInitializer.logTag, logTag + " platform = " + platform + " , " + msg);
    }

    public AdRequestTracker(JSONObject jb, BaseAdLoader loader) {
        // These loader values are copied before the try block, so they stay set even if parsing
        // throws.
        this.logTag = loader.logTag;
        this.adType = loader.adType;
        this.serverCostTime = loader.serverCostTime;
        this.placementId = loader.placementId;
        this.requestId = loader.requestId;
        try {
            json = jb;
            platform = getString("platform");
            adId = getString("adID");
            sourceId = getString("sourceID");
            // "wx" entries carry the full creative (texts, URLs, media size and timings), while
            // other platforms supply only their app and position ids.
            if ("wx".equals(platform)) {
                wxInfo.platform = platform;
                wxInfo.adId = adId;
                wxInfo.sourceId = sourceId;
                wxInfo.logoUrl = getString("logoUrl");
                wxInfo.title = getString("title");
                wxInfo.name = getString("name");
                wxInfo.summary = getString("summary");
                wxInfo.type = getInt("type");
                wxInfo.clickUrl = getString("clickUrl");
                wxInfo.webUrl = getString("webUrl");
                wxInfo.packageName = getString("packageName");
                wxInfo.imgUrl = getString("imgUrl");
                wxInfo.videoUrl = getString("videoUrl");
                wxInfo.videoWidth = getInt("videoWidth");
                wxInfo.videoHeight = getInt("videoHeight");
                wxInfo.countDownTime = getInt("countDownTime");
                wxInfo.skipTime = getInt("skipTime");
            } else {
                thirdInfo.platform = platform;
                thirdInfo.adId = adId;
                thirdInfo.sourceId = sourceId;
                thirdInfo.appId = getString("thirdAppID");
                thirdInfo.posId = getString("thirdPosID");
            }
            Log.e(AdSdkInitializer.logTag, "" + logTag + " platform = " + platform + " , 开始加载广告");
            // This is reached only if parsing did not throw; otherwise startTime stays 0 and event
            // 9 is not sent.
            startTime = new Date().getTime();
            reportEvent(9);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
