/*
 * Runs the SDK on Robolectric against AdServerStub, started for each test in a temporary folder.
 * Its config holds an app secret and two placements: "down" answers HTTP 500, and "two" lists a
 * gdt source with an empty position id before a tt source. The tests check that init keeps the
 * ReqInit secret, that init rejects bad arguments, the sign string and signature of an event post,
 * that failures reach onAdFail, that a failed source hands on to the next, and the fields of an
 * event post.
 */
package com.solrolio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.solrolio.sdk.bean.AdClickEvent;
import com.solrolio.sdk.callBack.RewardVideoAdCallBack;
import com.solrolio.sdk.callBack.SplashAdCallBack;
import com.solrolio.sdk.util.AppUtils;
import com.solrolio.sdk.util.SdkRequestHelper;
import com.solrolio.sdk.view.RewardVideoLoader;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainSDKTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    AdServerStub server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(dir.getRoot(), "{\"appSecret\":\"sec\",\"placements\":{"
                + "\"down\":{\"status\":500},"
                + "\"two\":[{\"platform\":\"gdt\",\"adID\":\"a1\",\"thirdAppID\":\"g\",\"thirdPosID\":\"\"},"
                + "{\"platform\":\"tt\",\"adID\":\"a2\",\"thirdAppID\":\"t\",\"thirdPosID\":\"p2\"}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFetchesReqInitAndKeepsTheSecret() {
        // The assertion right after init expects the ReqInit answer to be handled by then, which
        // sets appSecret to the stub's "sec"; the post must carry app1 as appID.
        TestSupport.initSdk(context, server);
        assertEquals("sec", SdkRequestHelper.getInstance().appSecret);
        JSONObject post = server.received("ReqInit").get(0);
        assertEquals("app1", post.optString("appID"));
        assertEquals(AdManager.sdkVersion, post.optString("sdkVersion"));
    }

    @Test
    public void initRefusesMissingContextAppIdOrAppKey() {
        MainSDK sdk = MainSDK.getInstance();
        // Each bad argument must throw a RuntimeException with its own message, in this order:
        // null context, empty app id, empty app key.
        assertEquals("the context is null !!",
                assertThrows(RuntimeException.class, () -> sdk.initSdk(null, "a", "k", true)).getMessage());
        assertEquals("appid must not be empty !!",
                assertThrows(RuntimeException.class, () -> sdk.initSdk(context, "", "k", true)).getMessage());
        assertEquals("appKey must not be empty !!",
                assertThrows(RuntimeException.class, () -> sdk.initSdk(context, "a", "", true)).getMessage());
    }

    @Test
    public void signStringSortsKeysAndSignatureCoversKeyParamsAndSecret() throws Exception {
        // c's empty value still gives "c=", and b's number is written as 2.
        JSONObject params = new JSONObject().put("b", 2).put("a", "x").put("c", "");
        assertEquals("a=x&b=2&c=", SdkRequestHelper.buildSignString(params));
        // Pins AppUtils.md5 to the well-known lowercase hex digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.md5("abc"));

        TestSupport.initSdk(context, server);
        AdClickEvent event = new AdClickEvent();
        event.placementId = "plc";
        MainSDK.getInstance().report(event);
        TestSupport.waitUntil(() -> !server.received("StatAd").isEmpty());
        JSONObject post = server.received("StatAd").get(0);
        // sign is removed first because it is added after the string is built and is not covered
        // by it.
        String sign = (String) post.remove("sign");
        // With key1 and the ReqInit secret the signature matches, and with an empty secret it must
        // not, which shows the report was signed after init's answer.
        assertEquals(AppUtils.md5("key1" + SdkRequestHelper.buildSignString(post) + "sec"), sign);
        assertNotEquals(AppUtils.md5("key1" + SdkRequestHelper.buildSignString(post) + ""), sign);
    }

    @Test
    public void failedRequestsReachOnAdFailAndAFailedSourceHandsOnToTheNext() {
        TestSupport.initSdk(context, server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        RewardVideoAdCallBack reward = TestSupport.recorder(RewardVideoAdCallBack.class, heard);
        // The 500 status fails the request, and an unknown placement gets no source, which
        // requestAd turns into "no ad".
        new RewardVideoLoader(activity, "down", reward).loadAd();
        TestSupport.waitUntil(() -> !heard.isEmpty());
        new RewardVideoLoader(activity, "unknown", reward).loadAd();
        TestSupport.waitUntil(() -> heard.size() == 2);
        assertEquals(List.of("onAdFail java.lang.Exception: http status 500", "onAdFail no ad"), heard);

        // reward video may move on to a further source; the gdt one has no position id
        heard.clear();
        // The gdt source fails on its empty position id and the reward loader moves on to tt, so
        // the caller hears only onAdVideoCache and never onAdFail.
        new RewardVideoLoader(activity, "two", reward).loadAd();
        TestSupport.waitUntil(() -> heard.contains("onAdVideoCache"));
        assertEquals(List.of("onAdVideoCache"), heard);
        // a splash ad may not
        heard.clear();
        // The splash loader gets the same two sources but stops at the first failure, so the 4001
        // failure reaches its callback.
        new SplashAd(activity, "two", new FrameLayout(activity), TestSupport.recorder(SplashAdCallBack.class, heard)).loadAd();
        TestSupport.waitUntil(() -> !heard.isEmpty());
        assertTrue(heard.get(0), heard.get(0).startsWith("onAdFail code=4001"));
    }

    @Test
    public void eventPostCarriesTheEventsFields() {
        TestSupport.initSdk(context, server);
        AdClickEvent event = new AdClickEvent();
        event.placementId = "plc9";
        event.adType = 3;
        event.adId = "ad7";
        event.sourceId = "src5";
        event.eventType = 10;
        event.userId = "u1";
        event.extraMsg = "extra";
        event.requestId = "req";
        // Each field of the event is expected under the server's key, for example placementId as
        // adPlcID and requestId as requestID.
        MainSDK.getInstance().report(event);
        TestSupport.waitUntil(() -> !server.received("StatAd").isEmpty());
        JSONObject post = server.received("StatAd").get(0);
        assertEquals("plc9", post.optString("adPlcID"));
        assertEquals(3, post.optInt("adType"));
        assertEquals("ad7", post.optString("adID"));
        assertEquals("src5", post.optString("sourceID"));
        assertEquals(10, post.optInt("eventType"));
        assertEquals("u1", post.optString("userID"));
        assertEquals("extra", post.optString("extraMsg"));
        assertEquals("req", post.optString("requestID"));
    }
}
