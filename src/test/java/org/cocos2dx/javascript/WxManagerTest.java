/*
 * Tests WxManager's static entry points with AppActivity running. Some tests use the activity's
 * own IWXAPI, which reports WeChat as not installed here; others use a proxy that records
 * requests. Each test checks what reached the API (the login request, an openWXApp call, or a
 * SendMessageToWX request with a 150x150 thumbnail) or the toast shown instead. Native graphics
 * mode makes bitmaps really encode and decode, so PNG sizes can be checked.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.solrolio.sdk.TestSupport;
import com.solrolio.stub.AdServerStub;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WxManagerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    AdServerStub server;
    AppActivity activity;
    /**
     * The proxy reads this on each isWXAppInstalled call; every test here leaves it true.
     */
    boolean installed = true;
    final List<Object> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(dir.getRoot(), "{\"appSecret\":\"s\",\"placements\":{}}");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A recording IWXAPI in place of WeChat's: keeps every request and openWXApp call. */
    void recordRequests() {
        // Replaces the static AppActivity.api. Every other boolean method answers true and all
        // other methods return null.
        AppActivity.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("isWXAppInstalled")) return installed;
                    if (method.getName().equals("sendReq")) sent.add(args[0]);
                    if (method.getName().equals("openWXApp")) sent.add("openWXApp");
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    static void png(OutputStream out, int width, int height) throws Exception {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closes the stream so the file is complete before the stub or WxManager reads it.
        out.close();
    }

    static void assertThumb150(byte[] data) {
        Bitmap thumb = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutWeChatLoginToastsAndNothingOpens() {
        // Building the activity sets the static AppActivity.activity.
        assertEquals(activity, AppActivity.activity);
        assertEquals(0, WxManager.isWxAppInstalled());
        WxManager.startWeixinLogin();
        WxManager.openWeixin();
        idle();
        // Neither call starts an activity; the latest toast holds the expected text.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withWeChatLoginSendsTheAuthRequestAndOpenWeixinOpensIt() {
        recordRequests();
        assertEquals(1, WxManager.isWxAppInstalled());
        WxManager.startWeixinLogin();
        WxManager.openWeixin();
        idle();
        // sendReq comes first, then openWXApp, in the order of the two calls above.
        SendAuth.Req auth = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", auth.scope);
        assertEquals("wechat_sdk_demo_test", auth.state);
        assertEquals("openWXApp", sent.get(1));
        // No toast at all when the app is reported installed.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheWebPageWithA150ThumbnailToTheSceneTheTypeNames() throws Exception {
        recordRequests();
        png(new FileOutputStream(dir.newFile("big.png")), 300, 200);
        // Type 0 selects the chat scene and 1 the timeline, as the scene asserts show; the 300x200
        // image must come back as a 150x150 thumbnail.
        WxManager.share(0, "T", "D", server.fileUrl("big.png"), "http://page");
        // The request arrives only after the image is fetched from the stub, so the test polls for
        // it.
        TestSupport.waitUntil(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("T", req.message.title);
        assertEquals("D", req.message.description);
        assertThumb150(req.message.thumbData);

        // a thumbnail served at 150x150 already is sent, not recycled first
        png(new FileOutputStream(dir.newFile("small.png")), 150, 150);
        WxManager.share(1, "T", "D", server.fileUrl("small.png"), "http://page");
        TestSupport.waitUntil(() -> sent.size() == 2);
        req = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertThumb150(req.message.thumbData);
    }

    @Test
    public void shareWithAMissingThumbnailSendsNothing() throws Exception {
        recordRequests();
        // Snapshots the live threads so the test can join those the share starts (other than pool-
        // threads) before asserting that nothing was sent.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        WxManager.share(0, "T", "D", server.fileUrl("gone.png"), "http://page");
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each new thread gets up to ten seconds to finish.
            if (!before.contains(t) && !t.getName().startsWith("pool-")) t.join(10000);
        }
        idle();
        assertTrue(sent.isEmpty());
    }

    @Test
    public void shareCardResultSendsTheScreenshotOrToastsWhenItIsMissing() throws Exception {
        recordRequests();
        // No screenshot file exists yet, so the share toasts and sends nothing.
        WxManager.shareCardResult(0);
        idle();
        assertEquals("分享截图失败，请手动截图分享", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        // Mode 0 is Context.MODE_PRIVATE, so this writes ScreenShotShare.png to the app's private
        // files, where shareCardResult reads it.
        png(activity.openFileOutput("ScreenShotShare.png", 0), 300, 200);
        WxManager.shareCardResult(1);
        idle();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
        // The full 300-wide image goes out as the image data, while the thumbnail is scaled to
        // 150x150.
        assertEquals(300, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        assertThumb150(req.message.thumbData);
        // checkArgs runs the SDK's own argument checks on the finished request.
        assertTrue(req.checkArgs());
    }
}
