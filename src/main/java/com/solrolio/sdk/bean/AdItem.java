package com.solrolio.sdk.bean;

/**
 * One of the server's own ("wx") ads, with the keys the server sends. type picks what a click
 * does: 0 web page, 1 app download, 2 deep link.
 */
public class AdItem {

    public String platform = "";

    public String adId = "";

    public String sourceId = "";

    public String logoUrl = "";

    public String title = "";

    public String name = "";

    public String summary = "";

    public int type;

    /**
     * The web page, apk or deep link, chosen by type.
     */
    public String clickUrl = "";

    /**
     * The page opened when a type 2 deep link cannot be opened.
     */
    public String webUrl = "";

    public String packageName = "";

    /**
     * The image a native ad shows.
     */
    public String imgUrl = "";

    public String videoUrl = "";

    public int videoWidth;

    public int videoHeight;

    public int countDownTime;

    public int skipTime;
}
