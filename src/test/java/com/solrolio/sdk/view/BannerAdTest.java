/*
 * Tests BannerAd and SelfRenderBannerAd end to end against a local AdServerStub that serves the
 * placement data and PNG files from a temporary folder. Each load records the BannerCallBack
 * events in calls and keeps the loaded view. The tests then check the view's size, what a click
 * starts, and which StatAd and UploadAdCostTime posts reached the stub for the placement. Results
 * are polled for with TestSupport.waitUntil rather than asserted at once.
 */
package com.solrolio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.TestSupport;
import com.solrolio.sdk.activity.AppDetailActivity;
import com.solrolio.sdk.activity.WebActivity;
import com.solrolio.sdk.ad.banner.SelfRenderBannerAd;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.callBack.BannerCallBack;
import com.solrolio.sdk.util.DownloadPaths;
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
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Single quotes keep the JSON readable; setUp turns them into double quotes before the data
     * reaches the stub.
     */
    static final String WX = "{'platform':'wx','adID':'a1','imgUrl':'{server}/files/w.png','clickUrl':'http://c/','packageName':'p.app'}";

    AdServerStub server;
    Activity activity;
    List<String> calls = new ArrayList<>();
    View view;
    /**
     * Every callback but onAdClose is recorded, so no expected list holds a close; onAdLoaded also
     * keeps the view for sizing and clicking.
     */
    BannerCallBack callBack = new BannerCallBack() {
        public void onAdLoaded(View v) { calls.add("loaded"); view = v; }
        public void onAdShow() { calls.add("show"); }
        public void onAdClick() { calls.add("click"); }
        public void onAdClose() { }
        public void onAdFail(String m) { calls.add(m); }
    };

    @Before
    public void setUp() throws Exception {
        png("w", 600, 200);
        png("t", 100, 1000);
        String data = "{'appSecret':'s','placements':{'wx':[" + WX + "]";
        // One entry per extra placement: the platform drops the "1" and thirdPosID keeps only the
        // digits. So "gdt1" gives platform "gdt" with ID "1", while "gdt" gives platform "gdt"
        // with an empty ID, which the failure test relies on.
        for (String p : new String[]{"gdt", "gdt1", "tt", "tt1", "ks1"}) {
            data += ",'" + p + "':[{'platform':'" + p.replace("1", "") + "','thirdPosID':'" + p.replaceAll("\\D", "") + "'}]";
        }
        // Closes the placements object and the root, then swaps every single quote for a double
        // quote to get valid JSON.
        server = TestSupport.startServer(dir.getRoot(), (data + "}}").replace('\'', '"'));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a blank w by h PNG into the served folder; setUp makes w.png 600x200 (3:1) and t.png
     * 100x1000 (1:10) for the sizing test.
     */
    void png(String name, int w, int h) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), name + ".png"))) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    List<String> load(String plc, int w, int h) {
        calls.clear();
        BannerAd ad = new BannerAd(activity, plc, callBack);
        ad.setExpressWH(w, h);
        ad.loadAd();
        // Waits for the first callback. ks1 is exempt because its load gives no callback, so the
        // wait ends at once and the caller checks its posts instead.
        TestSupport.waitUntil(() -> !calls.isEmpty() || plc.equals("ks1"));
        return calls;
    }

    List<Object> posts(String ep, String plc, String key) {
        List<Object> values = new ArrayList<>();
        for (JSONObject post : server.received(ep)) {
            if (plc.equals(post.optString("adPlcID"))) values.add(post.opt(key));
        }
        // Sorting with null uses natural order, so the comparison doesn't depend on the order in
        // which the posts arrived.
        values.sort(null);
        return values;
    }

    // sorted: the posts race
    void await(String ep, String plc, String key, Object... values) {
        // The sorted values must equal the expected ones exactly, so callers give them in
        // ascending order, and an extra or missing post never matches.
        TestSupport.waitUntil(() -> posts(ep, plc, key).equals(Arrays.asList(values)));
    }

    void showAndClick(String plc) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // Robolectric keeps the window's visibility GONE; the system tells a shown window's views so.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Waits for the show callback that follows the visibility change, leaving calls as loaded
        // then show.
        TestSupport.waitUntil(() -> calls.size() == 2);
        view.performClick();
        assertEquals(Arrays.asList("loaded", "show", "click"), calls);
        // A loaded, shown and clicked banner posts event types 0, 2, 8 and 9 and one
        // UploadAdCostTime with status 1.
        await("StatAd", plc, "eventType", 0, 2, 8, 9);
        await("UploadAdCostTime", plc, "status", 1);
    }

    @Test
    public void wxBannerLoadsShowsAndOpensItsPage() {
        load("wx", 0, 100);
        // Width 0 with height 100 takes the width from the 600x200 image's 3:1 ratio: 100 * 3 =
        // 300.
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(100, view.getLayoutParams().height);
        showAndClick("wx");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://c/", intent.getStringExtra("url"));
        assertEquals(7, server.received("StatAd").get(1).optInt("adType"));
    }

    @Test
    public void gdtAndTtBannersLoadShowAndClick() {
        for (String plc : new String[]{"gdt1", "tt1"}) {
            load(plc, 300, 50);
            showAndClick(plc);
        }
    }

    @Test
    public void failuresReachTheCallerAndKsHasNoBanner() {
        PackageInfo info = new PackageInfo();
        info.packageName = "p.app";
        // Installing p.app, the package named in the wx entry, makes the wx load fail with the
        // installed-app message.
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertEquals(Arrays.asList("ad app has installed"), load("wx", 0, 100));
        // gdt and tt carry an empty thirdPosID (see setUp), so each platform reports its own
        // empty-ID message.
        assertEquals(Arrays.asList("code=4001,message=empty position id"), load("gdt", 0, 0));
        assertEquals(Arrays.asList("empty code id"), load("tt", 0, 0));
        // The failed tt load still posts event types 4 and 9 and a cost-time status of 0.
        await("StatAd", "tt", "eventType", 4, 9);
        await("UploadAdCostTime", "tt", "status", 0);
        // A placement the server doesn't list reaches the caller as "no ad".
        assertEquals(Arrays.asList("no ad"), load("none", 0, 0));
        // ks1 has no banner: no callback comes, and only event type 9 is posted.
        load("ks1", 0, 0);
        await("StatAd", "ks1", "eventType", 9);
        assertEquals(Arrays.asList(), calls);
        // An image file the stub doesn't have fails the self-rendered load with the message below.
        wx("no.png", 0, 50);
        assertEquals(Arrays.asList("广告数据加载失败"), calls);
    }

    /**
     * Loads SelfRenderBannerAd directly from an AdItem, bypassing BannerAd, with posId "p" so its
     * posts can be filtered by placement "p".
     */
    SelfRenderBannerAd wx(String img, int w, int h) {
        calls.clear();
        SelfRenderBannerAd ad = new SelfRenderBannerAd();
        ad.adInfo = new AdItem();
        ad.adInfo.adId = "a1";
        ad.adInfo.imgUrl = server.fileUrl(img);
        AdConfig config = new AdConfig();
        config.posId = "p";
        ad.loadBanner(activity, w, h, config, callBack);
        TestSupport.waitUntil(() -> !calls.isEmpty());
        return ad;
    }

    String size(String img, int w, int h) {
        wx(img, w, h);
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }

    @Test
    public void sizeKeepsTheRatioOrTheHeightWithinTheScreen() {
        // Robolectric's screen is 320x470.
        assertEquals("150x50", size("w.png", 0, 50));
        // Height 0 follows from the width by the 3:1 ratio: 150 / 3 = 50.
        assertEquals("150x50", size("w.png", 150, 0));
        // Width 999 with height 50 still gives 150x50: a set height wins and the width follows
        // from the ratio.
        assertEquals("150x50", size("w.png", 999, 50));
        // Height 200 would need width 600, wider than the 320 screen, so the width is capped at
        // 320 and the height follows: 320 / 3 = 106 after truncation.
        assertEquals("320x106", size("w.png", 0, 200));
        // t.png is 1:10, and height 600 exceeds the 470 screen, so the height is capped at 470 and
        // the width becomes 470 / 10 = 47.
        assertEquals("47x470", size("t.png", 0, 600));
    }

    /**
     * Sets the ad type on the loaded item before the click, then returns the activity that click
     * started, or null.
     */
    Intent click(AdItem item, int type) {
        item.type = type;
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clickActsOnTheAdType() throws Exception {
        AdItem item = wx("w.png", 0, 50).adInfo;
        item.clickUrl = "http://c/x.apk";
        item.webUrl = "http://w/";
        item.packageName = "p.app";
        assertEquals("http://c/x.apk", click(item, 0).getStringExtra("url"));
        // A type 0 click parks an AdRecord under the ad ID in AdManager.pendingAds, with adType 4.
        assertEquals(4, AdManager.pendingAds.get("a1").adType);
        assertEquals(AppDetailActivity.class.getName(), click(item, 1).getComponent().getClassName());
        // With the APK already at its download path, a type 1 click starts an install intent
        // instead of AppDetailActivity.
        new File(DownloadPaths.getFilePath(activity, item.clickUrl)).createNewFile();
        assertEquals("application/vnd.android.package-archive", click(item, 1).getType());
        ComponentName main = new ComponentName("p.app", "p.app.Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // Once p.app has a launcher activity, type 1 starts that app.
        assertEquals(main, click(item, 1).getComponent());
        // While no activity resolves clickUrl, type 2 opens webUrl.
        assertEquals("http://w/", click(item, 2).getStringExtra("url"));
        item.clickUrl = "app://open";
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "p.app";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(item.clickUrl)), handler);
        assertEquals(Uri.parse("app://open"), click(item, 2).getData());
        await("StatAd", "p", "eventType", 7);
        // Type 5 starts nothing, yet it still counts as a click in calls below.
        assertNull(click(item, 5));
        // One load callback and seven clicks, one per click() call; there is no show because the
        // view was never attached to the window.
        assertEquals(Arrays.asList("loaded", "click", "click", "click", "click", "click", "click", "click"), calls);
    }
}
