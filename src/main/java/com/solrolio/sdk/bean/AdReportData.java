package com.solrolio.sdk.bean;

/**
 * One load-time report for the UploadAdCostTime post. status is 1 on success, 0 on failure.
 */
public class AdReportData {

    public String adId;

    public String placementId;

    public String sourceId;

    /**
     * The only field that starts empty; the other strings start null.
     */
    public String thirdParams = "";

    public long serverCostTime;

    public long sdkContentCostTime;

    public int status;

    public String requestId;
}
