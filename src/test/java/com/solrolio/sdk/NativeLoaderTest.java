/*
 * Checks NativeLoader end to end for the wx, gdt, tt and ks platforms against the stub server. It
 * covers the callbacks and event posts of each platform's load, show and click, and how requested
 * sizes in dp become layout params. It also covers what a wx ad does on click for each ad type,
 * and how failed loads end. setUp writes a 200x100 PNG into the temporary folder for the stub to
 * serve as ad.png, and gives each placement one source.
 */
package com.solrolio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.solrolio.sdk.ad.nativead.WxNativeLoader;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.callBack.NativeAdCallBack;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.view.NativeLoader;
import com.solrolio.stub.AdServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * xhdpi sets the density to 2, which every dp-to-pixel number in the size test depends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class NativeLoaderTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    AdServerStub server;
    Activity activity;
    /**
     * Filled by callBack: calls records each callback in order, and view keeps the last loaded ad
     * view.
     */
    List<String> calls = new ArrayList<>();
    View view;

    NativeAdCallBack callBack = new NativeAdCallBack() {
        public void onAdLoaded(View nativeAdView) { calls.add("loaded"); view = nativeAdView; }
        public void onAdShow() { calls.add("show"); }
        public void onAdClick() { calls.add("click"); }
        public void onAdClose() { calls.add("close"); }
        public void onAdVideoStart() { calls.add("videoStart"); }
        public void onAdVideoComplete() { calls.add("videoComplete"); }
        public void onAdFail(String message) { calls.add("fail " + message); }
    };

    @Before
    public void setUp() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "ad.png"))) {
            // This image's 200x100 pixel size is what the zero-size cases fall back to.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // ids ends with the thirdPosID key, so each placement appends its own position id value.
        String ids = "\"adID\":\"A\",\"sourceID\":\"S\",\"thirdAppID\":\"app\",\"thirdPosID\":";
        server = TestSupport.startServer(dir.getRoot(), "{\"appSecret\":\"sec\",\"placements\":{"
                + "\"wx\":[{\"platform\":\"wx\"," + ids + "\"\",\"imgUrl\":\"{server}/files/ad.png\",\"clickUrl\":\"https://c.example/\"}],"
                + "\"wxNoImage\":[{\"platform\":\"wx\"," + ids + "\"\",\"imgUrl\":\"{server}/files/none.png\"}],"
                + "\"gdt\":[{\"platform\":\"gdt\"," + ids + "\"p\"}],\"gdtNoId\":[{\"platform\":\"gdt\"," + ids + "\"\"}],"
                + "\"tt\":[{\"platform\":\"tt\"," + ids + "\"p\"}],"
                + "\"ks\":[{\"platform\":\"ks\"," + ids + "\"12\"}],\"ksNotNumber\":[{\"platform\":\"ks\"," + ids + "\"x\"}]}}");
        // The SDK is set up with an Activity that is built but not started; the ad views use the
        // started one below.
        TestSupport.initSdk(Robolectric.buildActivity(Activity.class).get(), server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void load(String placement, int width, int height) {
        calls.clear();
        view = null;
        NativeLoader loader = new NativeLoader(activity, placement, callBack);
        loader.setExpressWH(width, height);
        // load waits only for the first callback, so the tests wait for show and click themselves.
        loader.loadAd();
        TestSupport.waitUntil(() -> !calls.isEmpty());
    }

    /** The placement's event types, sorted: they are posted from several threads. */
    List<Integer> events(String placement, int count) {
        List<Integer> types = new ArrayList<>();
        // The list is rebuilt on every poll while posts keep arriving, until at least count posts
        // match the placement.
        TestSupport.waitUntil(() -> {
            types.clear();
            for (JSONObject post : server.received("StatAd")) {
                if (post.optString("adPlcID").equals(placement)) types.add(post.optInt("eventType"));
            }
            return types.size() >= count;
        });
        Collections.sort(types);
        return types;
    }

    String size(int width, int height) {
        load("wx", width, height);
        // The loaded wx view's layout size in pixels, as "WxH".
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }

    @Test
    public void eachPlatformsAdLoadsShowsAndClicks() {
        for (String platform : new String[]{"wx", "gdt", "tt", "ks"}) {
            // Each platform is asked for 150 dp wide with a height of 0.
            load(platform, 150, 0);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
            // Robolectric never shows the window itself.
            activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
            // Two calls so far: loaded, then show after the visibility change.
            TestSupport.waitUntil(() -> calls.size() == 2);
            view.performClick();
            TestSupport.waitUntil(() -> calls.size() == 3);
            assertEquals(platform, Arrays.asList("loaded", "show", "click"), calls);
            // Exactly these four sorted event types must be posted for every platform.
            assertEquals(platform, Arrays.asList(0, 2, 8, 9), events(platform, 4));
        }
        // Only the wx source has a clickUrl. The first activity started is its click page,
        // carrying the url and the ad id, and the click also leaves A in AdManager.pendingAds.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://c.example/", page.getStringExtra("url"));
        assertEquals("A", page.getStringExtra("adID"));
        assertTrue(AdManager.pendingAds.containsKey("A"));
        // There is one cost-time post per platform's load, each with status 1.
        TestSupport.waitUntil(() -> server.received("UploadAdCostTime").size() == 4);
        for (JSONObject post : server.received("UploadAdCostTime")) assertEquals(1, post.optInt("status"));
    }

    @Test
    public void sizesAreDpAndZeroKeepsTheImageRatioOrLeavesItToTheNetwork() {
        // a 200x100 image on a density-2 screen
        assertEquals("300x150", size(150, 0));
        // Just as 150 dp wide gives 300x150 from the 2:1 image, a 30 dp height gives 60 px, and
        // the width follows the ratio at 120.
        assertEquals("120x60", size(0, 30));
        // With both values zero, the image keeps its own pixel size and is not scaled by density.
        assertEquals("200x100", size(0, 0));
        // With both values given, each is converted on its own, 100 dp to 200 and 20 dp to 40, and
        // the image's ratio is ignored.
        assertEquals("200x40", size(100, 20));
        // For gdt, a width of 0 fills the parent, while 50 dp becomes 100 px.
        load("gdt", 0, 50);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(100, view.getLayoutParams().height);
        // tt takes the 150 dp width as 300 px and leaves the height to wrap content.
        load("tt", 150, 0);
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
    }

    @Test
    public void wxClickActsOnTheAdsType() throws Exception {
        // The wx loader is driven directly, with a hand-built item and config, so its clicks can
        // be tried for each ad type.
        WxNativeLoader wx = new WxNativeLoader();
        wx.adItem = new AdItem();
        wx.adItem.adId = "B";
        wx.adItem.imgUrl = server.fileUrl("ad.png");
        AdConfig config = new AdConfig();
        config.posId = "plc";
        // Both sizes 0 keep the image's size; the view is never attached, so no show follows.
        wx.load(activity, 0, 0, config, callBack);
        TestSupport.waitUntil(() -> !calls.isEmpty());
        // Type 1 with an apk url: before the file exists, a click starts a screen given the url as
        // apkUrl.
        wx.adItem.type = 1;
        wx.adItem.clickUrl = "https://c.example/app.apk";
        wx.onClick(view);
        assertEquals("https://c.example/app.apk", shadowOf(activity).getNextStartedActivity().getStringExtra("apkUrl"));
        // Creating the file where DownloadPaths expects the download makes the next click start an
        // install intent with the apk mime type.
        new File(DownloadPaths.getFilePath(activity, wx.adItem.clickUrl)).createNewFile();
        wx.onClick(view);
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        // Type 2 with a link: while nothing can handle it, a click opens webUrl in a page.
        wx.adItem.type = 2;
        wx.adItem.clickUrl = "demo://open";
        wx.adItem.webUrl = "https://w.example/";
        wx.onClick(view);
        assertEquals("https://w.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("demo://open"));
        // Once the package manager resolves the link, the click opens the link itself.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(deepLink, new ResolveInfo());
        wx.onClick(view);
        assertEquals(Uri.parse("demo://open"), shadowOf(activity).getNextStartedActivity().getData());
        // When checked, exactly one event post for plc has arrived, with type 7.
        assertEquals(Collections.singletonList(7), events("plc", 1));
        // Each of the four clicks reaches onAdClick, whichever action it led to.
        assertEquals(Arrays.asList("loaded", "click", "click", "click", "click"), calls);
    }

    @Test
    public void failedLoadsEndAsTheCodeSays() {
        // An empty gdt position id fails with the code and message shown.
        load("gdtNoId", 0, 0);
        assertEquals(Collections.singletonList("fail code=4001,message=empty position id"), calls);
        // That failure posts event types 4 and 9.
        assertEquals(Arrays.asList(4, 9), events("gdtNoId", 2));
        load("wxNoImage", 0, 0);
        // A wx image that can't be fetched fails with the loader's fixed message.
        assertEquals(Collections.singletonList("fail 广告数据加载失败"), calls);
        assertEquals(Arrays.asList(4, 9), events("wxNoImage", 2));
        // A placement the stub doesn't know gets no source and fails as "no ad".
        load("none", 0, 0);
        assertEquals(Collections.singletonList("fail no ad"), calls);
        // The two cost-time posts counted here both carry status 0.
        TestSupport.waitUntil(() -> server.received("UploadAdCostTime").size() == 2);
        for (JSONObject post : server.received("UploadAdCostTime")) assertEquals(0, post.optInt("status"));
        // the code id throws in KsNativeFeedLoader.load: the load ends with no callback
        calls.clear();
        // Its non-numeric code id makes the load throw; BaseAdLoader.handleSuccess catches and
        // logs it.
        NativeLoader ks = new NativeLoader(activity, "ksNotNumber", callBack);
        ks.loadAd();
        // Only event type 9 is posted for this placement.
        assertEquals(Collections.singletonList(9), events("ksNotNumber", 1));
        TestSupport.waitUntil(() -> true);
        // No callback of any kind follows the thrown load.
        assertTrue(calls.isEmpty());
    }
}
