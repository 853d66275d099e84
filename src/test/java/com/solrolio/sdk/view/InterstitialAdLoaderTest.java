/*
 * Tests InterstitialAdLoader against an AdServerStub whose placements each hold one ad with the
 * placement's name as its ID. It covers wx image and video ads, ads that must fail, and the gdt,
 * tt and ks platforms. The shared callback logs every event and calls showAd as soon as the ad
 * loads, so each run ends with a dialog that the tests reach through ShadowDialog. The sent
 * helpers read back the StatAd event types and UploadAdCostTime statuses the stub got for that ad,
 * and click re-shows the loaded ad with a changed type to see what a click starts.
 */
package com.solrolio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;

import com.solrolio.sdk.R;
import com.solrolio.sdk.TestSupport;
import com.solrolio.sdk.callBack.InterstitialAdCallBack;
import com.solrolio.sdk.interstitial.CustomInterstitialAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    AdServerStub server;
    Activity activity;
    InterstitialAdLoader loader;
    List<String> calls = new ArrayList<>();

    /** Records the callbacks and shows the ad once it has loaded. */
    InterstitialAdCallBack callBack = new InterstitialAdCallBack() {
        public void onAdLoaded() {
            calls.add("loaded");
            // Showing from the load callback lets run() see load and show in one pass; run sets
            // the loader field before loadAd so this call reaches it.
            loader.showAd();
        }

        public void onAdShow() {
            calls.add("show");
        }

        public void onAdClick() {
            calls.add("click");
        }

        public void onAdClose() {
            calls.add("close");
        }

        public void onAdVideoStart() {
            calls.add("videoStart");
        }

        public void onAdVideoComplete() {
            calls.add("videoEnd");
        }

        public void onAdFail(String message) {
            calls.add("fail " + message);
        }
    };

    static String source(String platform, String id, String more) {
        // Yields "id":[{"platform":...,"adID":"id",more}] with a trailing comma, which is why
        // setUp ends the list with the empty "-" placement to close the object.
        return "\"" + id + "\":[{\"platform\":\"" + platform + "\",\"adID\":\"" + id + "\"," + more + "}],";
    }

    @Before
    public void setUp() throws Exception {
        // A 4x4 image lets the image test check the width of the bitmap shown.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(dir.newFile("a.png")));
        // An empty v.mp4 is enough, because the video test gives ShadowMediaPlayer the file's
        // length.
        dir.newFile("v.mp4");
        // gdt, tt and ks take thirdAppID and thirdPosID. noImg and noVid point at files the stub
        // doesn't have, and inst names a package that counts as installed here, so those three
        // loads fail.
        String img = "\"imgUrl\":\"{server}/files/a.png\"", pos = "\"thirdAppID\":\"1\",\"thirdPosID\":\"7\"";
        server = TestSupport.startServer(dir.getRoot(), "{\"appSecret\":\"s\",\"placements\":{"
                + source("wx", "wx", img) + source("wx", "vid", img + ",\"videoUrl\":\"{server}/files/v.mp4\"")
                + source("wx", "click", img + ",\"clickUrl\":\"app://c\",\"webUrl\":\"http://w\"")
                + source("wx", "noImg", "\"imgUrl\":\"{server}/files/no.png\"")
                + source("wx", "noVid", img + ",\"videoUrl\":\"{server}/files/no.mp4\"")
                + source("wx", "inst", img + ",\"packageName\":\"com.solrolio.sdk\"")
                + source("gdt", "gdt", pos) + source("tt", "tt", pos) + source("ks", "ks", pos) + "\"-\":[]}}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    String run(String placement, String last) {
        calls.clear();
        loader = new InterstitialAdLoader(activity, placement, callBack);
        loader.loadAd();
        // Waits until the logged calls mention last, so last must name the final event expected,
        // such as "show" or "close".
        TestSupport.waitUntil(() -> calls.toString().contains(last));
        return calls.toString();
    }

    /** The ad's event types, sorted (the posts race), and its load statuses. */
    String sent(String id, int events) {
        // Waits for exactly events StatAd posts and one UploadAdCostTime post for the ad before
        // reading them.
        TestSupport.waitUntil(() -> sent(id, "StatAd").size() == events && sent(id, "UploadAdCostTime").size() == 1);
        List<Integer> types = sent(id, "StatAd");
        Collections.sort(types);
        return types + " " + sent(id, "UploadAdCostTime");
    }

    List<Integer> sent(String id, String endpoint) {
        List<Integer> values = new ArrayList<>();
        for (JSONObject post : server.received(endpoint)) {
            // A post counts only if its adID and adPlcID both equal id and its adType is 6;
            // optInt's default of 6 lets a post with no adType count too.
            if (post.optString("adID").equals(id) && post.optString("adPlcID").equals(id) && post.optInt("adType", 6) == 6) {
                values.add(post.optInt(endpoint.equals("StatAd") ? "eventType" : "status"));
            }
        }
        return values;
    }

    @Test
    public void eachPlatformLoadsShowsAndCloses() {
        // Showing before any load does nothing: no dialog appears.
        new InterstitialAdLoader(activity, "wx", callBack).showAd();
        TestSupport.waitUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        run("wx", "show");
        // The close button dismisses the wx dialog; the gdt, tt and ks runs below reach close
        // without a tap, as their expected lists show.
        ShadowDialog.getLatestDialog().findViewById(R.id.main_img_close).performClick();
        assertEquals("[loaded, show, close]", calls.toString());
        // A shown and closed wx ad posts event types 0, 5, 8 and 9 and load status 1.
        assertEquals("[0, 5, 8, 9] [1]", sent("wx", 4));
        assertEquals("[loaded, show, close]", run("gdt", "close"));
        assertEquals("[0, 5, 8, 9] [1]", sent("gdt", 4));
        // tt reports a video end without a start, ks reports both, and both add event type 1 to
        // their posts.
        assertEquals("[loaded, show, videoEnd, close]", run("tt", "close"));
        assertEquals("[0, 1, 5, 8, 9] [1]", sent("tt", 5));
        assertEquals("[loaded, show, videoStart, videoEnd, close]", run("ks", "close"));
        assertEquals("[0, 1, 5, 8, 9] [1]", sent("ks", 5));
    }

    @Test
    public void missingImageOrVideoFailsTheLoad() {
        assertEquals("[fail 广告数据加载失败]", run("noImg", "fail"));
        // Each failed load posts event types 4 and 9 and load status 0.
        assertEquals("[4, 9] [0]", sent("noImg", 2));
        assertEquals("[fail 广告数据加载失败]", run("noVid", "fail"));
        assertEquals("[4, 9] [0]", sent("noVid", 2));
        assertEquals("[fail ad app has installed]", run("inst", "fail"));
        assertEquals("[4, 9] [0]", sent("inst", 2));
        // A second later, the failure has still been reported only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[fail ad app has installed]", calls.toString());
    }

    /** Shows the ad again with this type and package and clicks it: what it started. */
    String click(int type, String packageName) {
        // Reaches the wx adapter's AdItem so that the type and package of the loaded ad can be
        // changed.
        CustomInterstitialAdapter adapter = (CustomInterstitialAdapter) loader.adapter;
        adapter.adItem.type = type;
        adapter.adItem.packageName = packageName;
        loader.showAd();
        // The click below goes to the close button's parent, the ad's area, and must also dismiss
        // the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((View) dialog.findViewById(R.id.main_img_close).getParent()).performClick();
        assertEquals(false, dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An intent with no component is reported by its data; otherwise by the short class name
        // and its url and apkUrl extras, null when absent.
        return intent.getComponent() == null ? "view " + intent.getData()
                : intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url") + " " + intent.getStringExtra("apkUrl");
    }

    @Test
    public void clickActsByTheAdsType() {
        run("click", "show");
        // Type 0 opens clickUrl in WebActivity.
        assertEquals(".activity.WebActivity app://c null", click(0, ""));
        assertEquals("[loaded, show, click]", calls.toString());
        // Type 1 with an uninstalled package hands clickUrl to AppDetailActivity as apkUrl.
        assertEquals(".activity.AppDetailActivity null app://c", click(1, ""));
        // Type 1 naming the running app's package launches that package's AppActivity.
        assertEquals("org.cocos2dx.javascript.AppActivity null null", click(1, activity.getPackageName()));
        assertEquals(".activity.WebActivity http://w null", click(2, ""));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://c")), new ResolveInfo());
        assertEquals("view app://c", click(2, ""));
        // Across all the clicks, the click ad posted event types 0, 2, 7, 8 and 9 and one load
        // status of 1.
        assertEquals("[0, 2, 7, 8, 9] [1]", sent("click", 5));
    }

    @Test
    public void imageOrVideoIsShownAndBackCloses() {
        run("wx", "show");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View image = dialog.findViewById(R.id.main_img_interstitial);
        // The image is set as the view's background; its width of 4 matches the served 4x4 PNG.
        assertEquals(4, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());
        // An image ad hides the video view.
        assertEquals(View.GONE, dialog.findViewById(R.id.main_textureview_interstitial).getVisibility());

        String path = DownloadPaths.getFilePath(activity, server.fileUrl("v.mp4"));
        // Registers a 1000 ms length for the downloaded file's path so the shadow player can
        // prepare and finish it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        run("vid", "show");
        dialog = ShadowDialog.getLatestDialog();
        TextureView video = dialog.findViewById(R.id.main_textureview_interstitial);
        assertEquals(View.GONE + " " + View.VISIBLE, dialog.findViewById(R.id.main_img_interstitial).getVisibility() + " " + video.getVisibility());
        // Robolectric makes no surface, so the test calls the listener itself to start playback.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 8, 8);
        // Two seconds passes the 1000 ms length, so the video completes before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(false, dialog.isShowing());
        assertEquals("[loaded, show, videoStart, videoEnd, close]", calls.toString());
    }
}
