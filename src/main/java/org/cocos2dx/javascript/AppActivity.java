package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's start. The game engine's activity it would extend is not part of this project: this
 * plain Activity keeps what WxManager reads, the running activity and WeChat's api.
 */
public class AppActivity extends Activity {

    public static Activity activity;

    public static IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static reference that each new onCreate replaces with the latest activity.
        activity = this;
        // The third argument turns on signature checking. registerApp must use the same app id.
        api = WXAPIFactory.createWXAPI(this, WxManager.wxAppID, true);
        api.registerApp(WxManager.wxAppID);
    }
}
