/*
 * Tests rewarded video through RewardVideoLoader against the server's wx, gdt, tt and ks
 * placements and a bad one whose three sources all fail. load sets userID u, extraMsg m and
 * orientation 1, loads, calls showAd at once and waits for the first callback. Screens are built
 * from intents by show, which stops the previous screen's countdown and waits until the
 * four-second fake video shows 4; open builds such a record by hand with a chosen click type.
 * events joins each StatAd post's eventType, userID and extraMsg for one adID and sorts them.
 */
package com.solrolio.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.TestSupport;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.callBack.RewardVideoAdCallBack;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.view.RewardVideoLoader;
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

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Left open inside videoUrl, so callers append a file name and close the object; skipTime 2
     * makes the reward due two seconds in.
     */
    static final String WX = "{'platform':'wx','adID':'wx','skipTime':2,'videoUrl':'{server}/files/";
    static final String APK = "http://c.example/a.apk";

    AdServerStub server;
    Activity host;
    RewardVideoActivity screen;
    RewardVideoLoader loader;
    /**
     * When true, the cache callback calls showAd, so network ads show only after caching.
     */
    boolean showOnCache;
    List<String> calls = new ArrayList<>();
    RewardVideoAdCallBack callBack = new RewardVideoAdCallBack() {
        public void onAdVideoCache() {
            calls.add("cache");
            if (showOnCache) loader.showAd();
        }
        public void onReward() { calls.add("reward"); }
        public void onAdShow() { calls.add("show"); }
        public void onAdClick() { calls.add("click"); }
        public void onAdVideoComplete() { calls.add("complete"); }
        public void onAdClose() { calls.add("close"); }
        public void onAdFail(String m) { calls.add("fail " + m); }
    };

    /**
     * adID equals the platform, so events can pick a source's posts by its platform name; the
     * trailing comma suits concatenation into a list.
     */
    static String third(String platform, String posId) {
        return "{'platform':'" + platform + "','adID':'" + platform + "','thirdAppID':'a','thirdPosID':'" + posId + "'},";
    }

    @Before
    public void setUp() throws Exception {
        Files.write(dir.newFile("v.mp4").toPath(), new byte[8]);
        // Reparsing with JSONObject and printing it gives the server double-quoted JSON.
        server = TestSupport.startServer(dir.getRoot(), new JSONObject("{'placements':{'wx':[" + WX + "v.mp4'}],'gdt':["
                + third("gdt", "p") + "],'tt':[" + third("tt", "p") + "],'ks':[" + third("ks", "5") + "],'bad':[" + WX
                + "v.mp4','packageName':'com.solrolio.sdk'}," + third("gdt", "") + third("ks", "0") + "]},'appSecret':'s'}").toString());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(host, server);
        // Registered at the download path, where the screen plays the file from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DownloadPaths.getFilePath(host, server.fileUrl("v.mp4"))),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
        // Passing null only cancels the last screen's countdown.
        show(null);
    }

    RewardVideoLoader load(String placement) {
        loader = new RewardVideoLoader(host, placement, callBack);
        loader.setUserID("u");
        loader.setExtraMsg("m");
        loader.setOrientation(1);
        loader.loadAd();
        loader.showAd();
        TestSupport.waitUntil(() -> !calls.isEmpty());
        idle(0);
        return loader;
    }

    /** One ad's event types with userID and extraMsg, sorted: posts come in any order. */
    String events(String adId, int count) {
        List<String> types = new ArrayList<>();
        TestSupport.waitUntil(() -> {
            types.clear();
            server.received("StatAd").stream().filter(p -> adId.equals(p.optString("adID")))
                    .forEach(p -> types.add(p.optInt("eventType") + p.optString("userID") + p.optString("extraMsg")));
            // Recollected on every pass and returns only at exactly count, so an extra post keeps
            // it waiting.
            return types.size() == count;
        });
        // Strings sort lexically, so 10um comes before 1um, and 9, posted without userID or
        // extraMsg, comes last.
        types.sort(null);
        return types.toString();
    }

    /** Stops the last screen's countdown, opens one, waits until its 4 s video plays. */
    void show(Intent intent) {
        // A live countdown from the previous screen would keep ticking and firing callbacks into
        // calls.
        if (screen != null && screen.countDownTimer != null) screen.countDownTimer.cancel();
        if (intent == null) return;
        screen = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        screen.videoTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        // Waits for the countdown to read 4, the video's four seconds.
        idle(0, "4");
    }

    /** Plays on by ms, then waits for the countdown to show count. */
    void idle(long ms, String... count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // With no count given this only advances the clock.
        TestSupport.waitUntil(() -> count.length == 0 || screen.countDownText.getText().toString().equals(count[0]));
    }

    /** A record as WxRewardVideoAd.showAd leaves it; the video is not downloaded yet. */
    void open(int type) {
        AdItem ad = new AdItem();
        ad.adId = "ad" + type;
        ad.type = type;
        ad.skipTime = 2;
        ad.clickUrl = APK;
        ad.webUrl = "http://w.example/";
        ad.videoUrl = server.fileUrl("v.mp4");
        // This AdRecord constructor takes the callback, so calls logs the screen's callbacks.
        AdManager.reportAds.put(ad.adId, new AdRecord(ad, "plc", 1, callBack));
        show(new Intent().putExtra("adID", ad.adId));
    }

    @Test
    public void wxAdPlaysOnItsOwnScreenRewardsAndCloses() {
        RewardVideoLoader loader = load("wx");
        assertNull(shadowOf(host).getNextStartedActivity());
        loader.showAd();
        show(shadowOf(host).getNextStartedActivity());
        // 2.5 s in, the countdown reads 2, past the two-second skipTime, so the reward has come.
        idle(2500, "2");
        idle(2000);
        screen.detailLayout.performClick();
        screen.detailCloseButton.performClick();
        assertTrue(screen.isFinishing());
        assertEquals("[cache, show, reward, complete, click, close]", calls.toString());
        // Seven events for the wx ad, all but 9 carrying userID and extraMsg.
        assertEquals("[0um, 10um, 1um, 2um, 5um, 8um, 9]", events("wx", 7));
        // Status 1 marks a successful load.
        assertEquals(1, server.received("UploadAdCostTime").get(0).optInt("status"));
    }

    @Test
    public void networkAdsPlayThroughTheirSdksOnlyAfterTheCache() {
        showOnCache = true;
        // calls is cleared each pass, but server posts accumulate; events filters them by adID.
        for (String platform : new String[] {"gdt", "tt", "ks"}) {
            calls.clear();
            load(platform);
            idle(0);
            // Network ads report complete before reward; the wx ad reports reward first.
            assertEquals("[cache, show, complete, reward, close]", calls.toString());
            assertEquals("[0um, 10um, 1um, 5um, 8um, 9]", events(platform, 6));
        }
    }

    @Test
    public void failedSourcesHandOnAndTheCallerHearsTheLastFailure() {
        // wx: its app (this package) is installed; GDT: no position; Kuaishou: position 0.
        load("bad");
        // Only the last source's failure reaches the caller, and it comes from Kuaishou.
        assertEquals("[fail code=40000,msg=posId must be > 0]", calls.toString());
        for (String adId : new String[] {"wx", "gdt", "ks"}) {
            assertEquals("[4um, 9]", events(adId, 2));
        }
        // A load where every source fails posts status 0.
        assertEquals(0, server.received("UploadAdCostTime").get(0).optInt("status"));
    }

    @Test
    public void rewardComesOnceAtSkipTimeAndTheDetailPanelFollowsCompletionOrSkip() {
        open(0);
        idle(1500, "3");
        // 1.5 s in, before skipTime 2, the skip label is hidden.
        assertEquals(View.GONE, screen.skipText.getVisibility());
        idle(1000, "2");
        idle(1000, "1");
        // After skipTime the skip label shows, but the detail panel waits for the end.
        assertEquals(View.VISIBLE, screen.skipText.getVisibility());
        assertEquals(View.GONE, screen.detailLayout.getVisibility());
        idle(1000);
        // The video's end reveals the detail panel.
        assertEquals(View.VISIBLE, screen.detailLayout.getVisibility());
        open(0);
        idle(2000, "2");
        screen.skipText.performClick();
        // Skipping reveals the panel at once.
        assertEquals(View.VISIBLE, screen.detailLayout.getVisibility());
        // Each screen rewards once; the skipped one reports no complete.
        assertEquals("[show, reward, complete, show, reward]", calls.toString());
    }

    @Test
    public void aRecreatedScreenWithoutItsRecordFinishes() {
        open(0);
        // The first screen has used its record, so one rebuilt from its intent finishes.
        assertTrue(Robolectric.buildActivity(RewardVideoActivity.class, screen.getIntent()).create().get().isFinishing());
    }

    @Test
    public void clickActsByTheAdsType() {
        open(0);
        screen.bottomLayout.performClick();
        // Type 0 opens the click URL itself.
        assertEquals(APK, shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        open(2);
        screen.bottomLayout.performClick();
        // Type 2 opens webUrl.
        assertEquals("http://w.example/", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        // Type 1 downloads the app once storage is granted; a tap while it downloads is no click.
        open(1);
        screen.bottomLayout.performClick();
        shadowOf(screen).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Null arrays suffice, since the service still starts after the grant.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, null, null);
        assertEquals(APK, shadowOf(host.getApplication()).getNextStartedService().getStringExtra("apkUrl"));
        AdManager.downloadTasks.put(APK, new DownloadPaths(APK));
        screen.bottomLayout.performClick();
        AdManager.downloadTasks.clear();
        // The third tap, made while the APK's task is in downloadTasks, adds no click.
        assertEquals("[show, click, show, click, show, click]", calls.toString());
    }
}
