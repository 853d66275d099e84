package com.solrolio.sdk.bean;

/**
 * One ad event for the StatAd post. adType: 1 splash, 2 full video, 3 reward video, 4 native,
 * 6 interstitial, 7 banner. eventType: 0 show, 1 complete, 2 click, 3 skip, 4 fail, 5 close,
 * 7 deep link opened, 8 loaded, 9 load started, 10 reward.
 */
public class AdClickEvent {

    /**
     * Strings start empty rather than null, so an unset field still posts a value.
     */
    public String placementId = "";

    public int adType;

    public String adId = "";

    public String sourceId = "";

    public int eventType;

    public String userId = "";

    public String extraMsg = "";

    public String requestId = "";
}
