/*
 * Runs the SDK's reward-video flow end to end under Robolectric against a local ad-server stub.
 * The stub starts on a free port and its base URL is set under SdkRequestHelper.SERVER_SETTING.
 * The SDK is then initialised on a built AppActivity and a RewardVideoLoader loads an ad. When the
 * video is cached, the callback posts showAd to the main looper. The test idles that looper until
 * onAdClose or onAdFail sets closed, then prints the StatAd events the stub received.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.solrolio.sdk.MainSDK;
import com.solrolio.sdk.callBack.RewardVideoAdCallBack;
import com.solrolio.sdk.util.SdkRequestHelper;
import com.solrolio.sdk.view.RewardVideoLoader;
import com.solrolio.stub.AdServerStub;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * The SDK's example: the app (AppActivity, hosted by Robolectric here) loads and shows one reward
 * video that the ad-server stand-in serves from stubs/data/example.json, printing each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoExample {

    RewardVideoLoader loader;
    boolean closed;

    @Test
    public void run() throws Exception {
        // Port 0 lets start pick a free port. The data path comes from the example.data system
        // property, and the File constructor throws if that property is unset.
        AdServerStub server = new AdServerStub(new File(System.getProperty("example.data"))).start(0);
        System.setProperty(SdkRequestHelper.SERVER_SETTING, server.baseUrl());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        MainSDK.getInstance().initSdk(activity, "demo_app", "demo_key", true);
        loader = new RewardVideoLoader(activity, "reward_demo", new RewardVideoAdCallBack() {
            public void onAdVideoCache() {
                System.out.println("onAdVideoCache");
                // showAd is posted rather than called inline, so it runs on a later main-looper
                // turn, after the cache callback has returned.
                new Handler(Looper.getMainLooper()).post(() -> loader.showAd());
            }
            public void onAdShow() { System.out.println("onAdShow"); }
            public void onAdClick() { System.out.println("onAdClick"); }
            public void onAdVideoComplete() { System.out.println("onAdVideoComplete"); }
            public void onReward() { System.out.println("onReward"); }
            public void onAdClose() { System.out.println("onAdClose"); closed = true; }
            public void onAdFail(String message) { System.out.println("onAdFail " + message); closed = true; }
        });
        loader.setUserID("player_1");
        loader.loadAd();

        // Robolectric is the host here: run the app's main looper until the ad closes.
        for (int i = 0; i < 2000 && !closed; i++) {
            // Robolectric's looper runs posted work only when idled, and each step advances its
            // clock 10 ms. The real sleep gives the background threads wall-clock time to finish
            // and post back. At most 2000 steps, about 20 s, are tried.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A last wait so that events reported around the close can reach the stub before it is
        // queried.
        Thread.sleep(500);
        for (JSONObject event : server.received("StatAd")) {
            System.out.println("the stand-in got event " + event.optInt("eventType") + " for " + event.optString("userID"));
        }
        server.stop();
    }
}
