package com.solrolio.sdk.bean;

/**
 * One outside network's ad source, as the ad server lists it: which network, the SDK's own ids,
 * and the network's app id and position id.
 */
public class AdConfig {

    public String platform = "";

    public String adId = "";

    public String sourceId = "";

    public String appId = "";

    /**
     * The network's position id. WxNativeLoader uses it as the placement id.
     */
    public String posId = "";
}
