/*
 * Tests FullVideoActivity on a record that start puts in AdManager.reportAds under ad1 with ad
 * type 2 and a callback logging into calls. For a real item, start fires the surface listener by
 * hand and waits for the media player to play the ten-second fake video that item() registers at
 * the file's download path. tickAfter advances the clock, then sends message 1 to the screen's
 * timerHandler to drive one countdown tick. StatAd posts reach the server because setUp runs
 * initSdk.
 */
package com.solrolio.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.TestSupport;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.callBack.VideoAdCallBack;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullVideoActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    AdServerStub server;
    Context context = RuntimeEnvironment.getApplication();
    List<String> calls = new ArrayList<>();
    AdRecord record;
    ActivityController<FullVideoActivity> controller;

    @Before
    public void setUp() throws Exception {
        Files.write(new File(dir.getRoot(), "v.mp4").toPath(), new byte[]{1, 2, 3});
        // No placements are needed; the screen is opened directly from a record.
        server = TestSupport.startServer(dir.getRoot(), "{\"appSecret\":\"sec\",\"placements\":{}}");
        TestSupport.initSdk(context, server);
    }

    @After
    public void tearDown() {
        server.stop();
        // pendingAds is static, and the detail-click test leaves a record in it.
        AdManager.pendingAds.clear();
    }

    /** Plays a served 10 s video; the record's callback logs into calls. */
    FullVideoActivity start(AdItem item) {
        // The 2 here comes back as adType in the StatAd post.
        record = new AdRecord(item, "plc1", 2);
        record.orientation = 1;
        record.callBack = new VideoAdCallBack() {
            public void onAdShow() { calls.add("show"); }
            public void onAdClick() { calls.add("click"); }
            public void onAdVideoComplete() { calls.add("complete"); }
            public void onAdClose() { calls.add("close"); }
            public void onAdFail(String message) { calls.add("fail"); }
        };
        AdManager.reportAds.put("ad1", record);
        controller = Robolectric.buildActivity(FullVideoActivity.class,
                new Intent(context, FullVideoActivity.class).putExtra("adID", "ad1")).setup();
        final FullVideoActivity activity = controller.get();
        // A null item leaves the screen without a video, so no surface is offered and nothing is
        // awaited.
        if (item != null) {
            activity.videoTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
            TestSupport.waitUntil(() -> activity.videoPlayer.mediaPlayer != null && activity.videoPlayer.mediaPlayer.isPlaying());
        }
        return activity;
    }

    AdItem item() {
        AdItem item = new AdItem();
        item.platform = "wx";
        item.adId = "ad1";
        item.skipTime = 5;
        item.clickUrl = "https://example.org/page";
        item.videoUrl = server.fileUrl("v.mp4");
        // The player opens the file at the download path, so the ten-second info is registered
        // there.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DownloadPaths.getFilePath(context, item.videoUrl)),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        return item;
    }

    void tickAfter(FullVideoActivity activity, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // A tick only happens when this message is handled; the clock advance alone is not relied
        // on.
        activity.timerHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheVideoGrantsNoRewardAndSkipReportsEvent3AndCloses() {
        FullVideoActivity activity = start(item());
        tickAfter(activity, 5000);
        // With skipTime 5, the skip label is still hidden after five seconds and one tick.
        assertEquals(View.GONE, activity.skipText.getVisibility());
        tickAfter(activity, 1000);
        assertEquals(View.VISIBLE, activity.skipText.getVisibility());

        activity.skipText.performClick();
        assertTrue(activity.isFinishing());
        // Skipping finishes the screen and releases the player.
        assertNull(activity.videoPlayer.mediaPlayer);
        TestSupport.waitUntil(() -> !server.received("StatAd").isEmpty());
        // The skip yields no complete callback.
        assertEquals("[show, close]", calls.toString());
        JSONObject post = server.received("StatAd").get(0);
        assertEquals("plc1", post.optString("adPlcID"));
        assertEquals(2, post.optInt("adType"));
        assertEquals("ad1", post.optString("adID"));
        // The skip is reported as event 3 with this record's placement, type and adID.
        assertEquals(3, post.optInt("eventType"));
    }

    @Test
    public void videoEndShowsTheDetailWhoseClickOpensWebActivity() {
        FullVideoActivity activity = start(item());
        // Eleven seconds runs past the ten-second video, so the detail panel appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, activity.detailLayout.getVisibility());

        activity.detailLayout.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/page", web.getStringExtra("url"));
        // The click stores this very record in pendingAds under the adID it passes to WebActivity.
        assertSame(record, AdManager.pendingAds.get(web.getStringExtra("adID")));

        activity.detailCloseButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("[show, complete, click, close]", calls.toString());
    }

    @Test
    public void aRecreatedScreenStopsTheOldCountdownAndFinishesWithoutItsRecord() {
        FullVideoActivity old = start(item());
        controller.pause().stop().destroy();
        // Destroying the screen clears its countdown, so no old tick runs on.
        assertNull(old.countDownTimer);
        // The first screen has used the record, so a new one from the same intent finishes at
        // once.
        assertTrue(Robolectric.buildActivity(FullVideoActivity.class, old.getIntent()).create().get().isFinishing());
    }

    @Test
    public void aRecordWithoutItsAdFailsAndCanStillBeSkipped() {
        FullVideoActivity activity = start(null);
        activity.skipText.performClick();
        TestSupport.waitUntil(() -> !server.received("StatAd").isEmpty());
        // A record without an ad reports fail, and its skip still closes and posts event 3.
        assertEquals("[fail, close]", calls.toString());
        assertEquals(3, server.received("StatAd").get(0).optInt("eventType"));
    }
}
