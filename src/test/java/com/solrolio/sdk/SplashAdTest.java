/*
 * Drives SplashAd end to end under Robolectric against a local AdServerStub whose placements,
 * built in setUp, each give one ad of a different platform, click type or failure case. Each test
 * calls load, which swaps a new SplashAd into the container with a callback that appends short
 * tags to calls, then waits for a named tag. Assertions compare that tag order and, through
 * events, the sorted eventType and status values the server received for the placement. The main
 * looper only moves when a test calls idle or TestSupport.waitUntil, so timers and posted work run
 * at those points.
 */
package com.solrolio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrolio.sdk.activity.AppDetailActivity;
import com.solrolio.sdk.activity.WebActivity;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.callBack.SplashAdCallBack;
import com.solrolio.sdk.splash.SplashAdPresenter;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.view.SplashAd;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /**
     * A fresh folder per test holds the served files (i.png, v.mp4) and the server's data file.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    AdServerStub server;
    Activity activity;
    FrameLayout container;
    /**
     * Callback log for the current load; load clears it, so it never mixes two ads.
     */
    List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The wx prefix is left unclosed: each placement appends its own fields and the closing
        // brace, giving every wx ad adID a1 and a one-second countdown.
        String wx = "{'platform':'wx','adID':'a1','countDownTime':1,'imgUrl':'{server}/files/i.png'";
        String json = "{'appSecret':'sec','placements':{'job':[" + wx + ",'videoUrl':'{server}/files/v.mp4'}],"
                + "'web':[" + wx + ",'clickUrl':'http://c'}],'app':[" + wx + ",'type':1,'clickUrl':'http://a.apk','packageName':'x.y'}],"
                + "'deep':[" + wx + ",'type':2,'clickUrl':'app://d','webUrl':'http://w'}],'other':[" + wx + ",'type':3}],"
                + "'installed':[" + wx + ",'packageName':'com.solrolio.sdk'}],'novideo':[" + wx + ",'videoUrl':'{server}/files/no.mp4'}],"
                + "'gdt':[{'platform':'gdt','thirdPosID':'p'}],'tt':[{'platform':'tt','thirdPosID':'p'}],'ks':[{'platform':'ks','thirdPosID':'7'}],"
                + "'gdt0':[{'platform':'gdt','thirdPosID':''}],'ksX':[{'platform':'ks','thirdPosID':'x'}]}}";
        // A real 4x4 PNG, so the image decodes and becomes main_img_splash's background.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(new File(dir.getRoot(), "i.png")));
        // Three bytes are enough because playback is faked by the media info the video test
        // registers.
        Files.write(new File(dir.getRoot(), "v.mp4").toPath(), new byte[]{1, 2, 3});
        server = TestSupport.startServer(dir.getRoot(), json.replace('\'', '"'));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(container = new FrameLayout(activity));
        // Robolectric never makes the window visible, which the splash's onAdShow waits for.
        Object root = container.getRootView().getParent();
        // The method is reached by reflection on the view root, the root view's parent;
        // showIsReportedOnlyWhileTheWindowIsVisible calls it again with false.
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        // Lets the posted visibility change run before the SDK starts.
        idle(100);
        // Must come after startServer, because initSdk waits for the appSecret the server answers
        // with.
        TestSupport.initSdk(activity, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A null until starts the load without waiting, for cases that are expected to produce no
     * callback.
     */
    void load(String placement, final String until) {
        calls.clear();
        // Emptying the container means getChildAt(0) and findViewById later see only this ad's
        // views.
        container.removeAllViews();
        new SplashAd(activity, placement, container, new SplashAdCallBack() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdShow() { calls.add("show"); }
            public void onAdClick() { calls.add("click"); }
            public void onAdSkipped() { calls.add("skip"); }
            public void onAdComplete() { calls.add("complete"); }
            public void onAdClose() { calls.add("close"); }
            public void onAdFail(String message) { calls.add("fail " + message); }
        }).loadAd();
        if (until != null) TestSupport.waitUntil(() -> calls.contains(until));
    }

    /**
     * Collects one int field from every post to endpoint whose adPlcID is p; optInt yields 0 for a
     * missing key. Posts arrive in any order, so the list is sorted.
     */
    List<Integer> got(String endpoint, String key, String p) {
        List<Integer> list = new ArrayList<>();
        for (JSONObject e : server.received(endpoint)) {
            if (e.optString("adPlcID").equals(p)) list.add(e.optInt(key));
        }
        Collections.sort(list);
        return list;
    }

    /** Placement p's event types and load-time statuses, once n in all have come. */
    String events(String p, int n) {
        // n counts both lists together; events("job", 6) waits for five StatAd posts plus one
        // UploadAdCostTime post. Posts accumulate over the whole test, so a second load of the
        // same placement must raise n.
        TestSupport.waitUntil(() -> got("StatAd", "eventType", p).size() + got("UploadAdCostTime", "status", p).size() >= n);
        return got("StatAd", "eventType", p) + " " + got("UploadAdCostTime", "status", p);
    }

    void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void wxSplashShowsImageAndVideoCountsDownAndCompletes() {
        // The SDK plays the video from its download path, so the fake 5000 ms media info is
        // registered at that path rather than at the URL.
        String video = DownloadPaths.getFilePath(activity, server.fileUrl("v.mp4"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps each player's shadow so its state can be checked after the SDK has released it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        load("job", "show");
        TextView skip = container.findViewById(R.id.main_txt_skip);
        TextureView texture = container.findViewById(R.id.main_textureview_splash);
        // The label starts at the ad's countDownTime of 1.
        assertEquals("跳过 1", skip.getText().toString());
        assertEquals(View.VISIBLE, texture.getVisibility());
        // Robolectric never creates a surface, so the listener is called by hand; idle(0) runs the
        // resulting player start.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 8, 8);
        idle(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        TestSupport.waitUntil(() -> calls.contains("close"));
        assertTrue(container.findViewById(R.id.main_img_splash).getBackground() != null);
        assertEquals("跳过 0", skip.getText().toString());
        // END means the player was released when the splash closed.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals("[loaded, show, complete, close]", calls.toString());
        // Five StatAd types plus status 1 from UploadAdCostTime make the six posts.
        assertEquals("[0, 1, 5, 8, 9] [1]", events("job", 6));
    }

    @Test
    public void skipStopsTheCountdownAndCloses() throws Exception {
        load("web", "show");
        container.findViewById(R.id.main_txt_skip).performClick();
        // Sleeps past the one-second countdown in real time, then idles, to show that skipping
        // left no late complete or second close behind.
        Thread.sleep(2200);
        idle(0);
        assertEquals("[loaded, show, skip, close]", calls.toString());
        // The skipped run reports 3 where the completed job run reports 1.
        assertEquals("[0, 3, 5, 8, 9] [1]", events("web", 6));
    }

    /**
     * Taps the splash view: click is logged at once, close only after a second of looper time.
     * Returns the activity the click started, or null if none.
     */
    Intent click(String placement) {
        load(placement, "show");
        container.getChildAt(0).performClick();
        assertEquals("[loaded, show, click]", calls.toString());
        idle(1000);
        assertEquals("[loaded, show, click, close]", calls.toString());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clickActsByTypeAndClosesASecondLater() {
        Intent web = click("web");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://c", web.getStringExtra("url"));
        // The adID extra is the key under which the click stored the ad's record in pendingAds.
        assertEquals("a1", AdManager.pendingAds.get(web.getStringExtra("adID")).adItem.adId);
        // A click reports 2 where the completed run reports 1.
        assertEquals("[0, 2, 5, 8, 9] [1]", events("web", 6));

        Intent app = click("app");
        assertEquals(AppDetailActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("http://a.apk", app.getStringExtra("apkUrl"));

        assertEquals("http://w", click("deep").getStringExtra("url"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://d"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(link, new ResolveInfo());
        assertEquals(link.getData(), click("deep").getData());
        // Both deep clicks count here, since the server keeps every post from this test.
        assertEquals("[0, 0, 2, 2, 5, 5, 7, 8, 8, 9, 9] [1, 1]", events("deep", 13));

        // Type 3 starts no activity, yet click still asserts the close.
        assertEquals(null, click("other"));
    }

    @Test
    public void networkSplashesRunThroughTheirSdks() {
        load("gdt", "show");
        idle(5000);
        // GDT and TT report no loaded callback, and GDT posts no event 8.
        assertEquals("[show, complete, close]", calls.toString());
        assertEquals("[0, 1, 5, 9] [1]", events("gdt", 5));
        load("tt", "show");
        idle(5000);
        assertEquals("[show, complete, close]", calls.toString());
        load("ks", "show");
        idle(5000);
        assertEquals("[loaded, show, complete, close]", calls.toString());
        assertEquals("[0, 1, 5, 8, 9] [1]", events("ks", 6));
        load("ks", "show");
        // A long click on the Kuaishou view ends the ad as a skip, adding event 3.
        container.getChildAt(0).performLongClick();
        idle(5000);
        assertEquals("[loaded, show, skip, close]", calls.toString());
        // Twelve covers both ks runs: six from the completed one and six from the skipped one.
        assertEquals("[0, 0, 1, 3, 5, 5, 8, 8, 9, 9] [1, 1]", events("ks", 12));
    }

    @Test
    public void showIsReportedOnlyWhileTheWindowIsVisible() throws Exception {
        // Calls the presenter directly with a hand-built ad of a five-second countdown, without
        // the server.
        SplashAdPresenter presenter = new SplashAdPresenter();
        presenter.adData = new AdItem();
        presenter.adData.countDownTime = 5;
        List<String> heard = new ArrayList<>();
        presenter.show(activity, container, new AdConfig(), TestSupport.recorder(SplashAdCallBack.class, heard));
        Object root = container.getRootView().getParent();
        // The window is visible when show runs; hiding it afterwards does not withdraw the
        // onAdShow already reported.
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, false);
        idle(100);
        assertEquals("[onAdLoaded, onAdShow]", heard.toString());
        // Taps skip, which ends this presenter's five-second countdown.
        container.findViewById(R.id.main_txt_skip).performClick();
    }

    @Test
    public void failuresEndInOnAdFailOrNoCallback() {
        load("installed", "fail 广告加载失败");
        // A fail still posts events 4 and 9 and load-time status 0.
        assertEquals("[4, 9] [0]", events("installed", 3));
        load("novideo", "fail 广告数据加载失败");
        // After two more seconds the missing video has produced nothing beyond the fail.
        idle(2000);
        assertEquals("[fail 广告数据加载失败]", calls.toString());
        load("gdt0", "fail code=4001,message=empty position id");
        // nothing is not among the placements.
        load("nothing", "fail no ad");
        // A non-numeric Kuaishou position yields no callback at all, so load does not wait; only
        // event 9 reaches the server, and five seconds later calls is still empty.
        load("ksX", null);
        assertEquals("[9] []", events("ksX", 1));
        idle(5000);
        assertEquals("[]", calls.toString());
    }
}
