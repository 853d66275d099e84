package com.solrolio.sdk.bean;

import com.solrolio.sdk.callBack.VideoAdCallBack;

/**
 * An ad handed from the ad code to one of the SDK's screens through AdManager's maps.
 */
public class AdRecord {

    public AdItem adItem;

    public String placementId;

    public int adType;

    /**
     * Set only by the reward video constructor.
     */
    public int orientation;

    public VideoAdCallBack callBack;

    public String downloadPath;

    /**
     * With this constructor orientation stays 0 and callBack stays null.
     */
    public AdRecord(AdItem adItem, String placementId, int adType) {
        this.adItem = adItem;
        this.placementId = placementId;
        this.adType = adType;
    }

    /**
     * A reward video (ad type 3) with the screen orientation and the caller's callback.
     */
    public AdRecord(AdItem adItem, String placementId, int orientation, VideoAdCallBack callBack) {
        this(adItem, placementId, 3);
        this.orientation = orientation;
        this.callBack = callBack;
    }
}
