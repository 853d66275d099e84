/*
 * Static entry points that drive the WeChat SDK object held in AppActivity.api: checking that the
 * client is installed, starting an authorization login, sharing a web link with a downloaded
 * thumbnail, sharing a saved screenshot, and opening the client. Every method except the install
 * check hops onto the activity's UI thread before touching the SDK, so callers may invoke them
 * from any thread. AppActivity.api and AppActivity.activity must already be set before any method
 * here runs. Login and share results come back through the SDK's own callback path, not as return
 * values.
 */
package org.cocos2dx.javascript;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.haiyou.bd.LogManager;
import com.haiyou.bd.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WxManager {

    public static final String wxAppID = "YOUR_WX_APP_ID";  //到微信开放平台申请的 appid

    //微信是否已经安装
    public static int isWxAppInstalled() {
        // Converts the SDK's boolean to 1 or 0 and, unlike the other methods, runs on the caller's
        // thread.
        if (AppActivity.api.isWXAppInstalled()) {
            return 1;
        } else {
            return 0;
        }
    }

    public static void startWeixinLogin() {
        Log.i("wxdemo", "startWeixinLogin = ");
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppActivity.api.isWXAppInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for permission to read the user's profile, and the
                    // state string is echoed back in the auth response so it can be matched to
                    // this request.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    AppActivity.api.sendReq(req);
                } else {
                    // When WeChat is missing, no request is sent and the user only sees a toast.
                    Toast.makeText(AppActivity.activity, "未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 分享图文链接到微信
     *
     * @param type        分享到微信：0；分享到朋友圈：1；
     * @param title       分享标题
     * @param description 分享描述
     * @param thmb        缩略图URL
     * @param webpageUrl  连接地址
     */
    public static void share(final int type, final String title, final String description, final String thmb, final String webpageUrl) {
        LogManager.i("wxdemo", "type = " + type);
        LogManager.i("wxdemo", "title = " + title);
        LogManager.i("wxdemo", "description = " + description);
        LogManager.i("wxdemo", "thmb = " + thmb);
        LogManager.i("wxdemo", "webpageUrl = " + webpageUrl);
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is bound to the main looper, so the request is built and sent on the
                // main thread after the background download posts its bitmap.
                final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message msg) {
                        Bitmap thumb = (Bitmap) msg.obj;
                        // 创建WXWebpageObject对象，将网页URL赋值
                        WXWebpageObject wxWebpage = new WXWebpageObject();
                        wxWebpage.webpageUrl = webpageUrl;

                        // 设置msg对象，赋值分享标题，描述和缩略图
                        WXMediaMessage msg2 = new WXMediaMessage(wxWebpage);
                        msg2.setThumbImage(thumb);
                        msg2.title = title;
                        msg2.description = description;

                        // 创建发送给微信的请求对象，SendMessageToWX.Req.WXSceneSession发送给微信好友
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds is the transaction id that identifies
                        // this request in the SDK's response.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg2;
                        // Any type other than 0 or 1 leaves scene at the request's default value.
                        if (type == 0) {          //0为分享给微信好友
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if (type == 1) {   //1为分享到朋友圈
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }

                        AppActivity.api.sendReq(req);
                        // Returning false lets the Handler's own handleMessage run as well, and a
                        // plain Handler does nothing there.
                        return false;
                    }
                });

                // 在子线程下载缩略图，缩放为150x150后交给主线程发送
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The download runs off the UI thread, and if it returns null no message
                        // is posted, so the share never happens and the user gets no feedback.
                        Bitmap imageFromNet = StringUtil.getImageFromNet(thmb);
                        if (imageFromNet != null) {
                            // Scaling ignores the aspect ratio, so a 600x400 image becomes
                            // 150x150, shrunk by 0.25 across but only 0.375 down, and looks
                            // stretched vertically.
                            Bitmap thumb = Bitmap.createScaledBitmap(imageFromNet, 150, 150, true);
                            // The scaled copy is kept, so the full-size download can be released
                            // here unless createScaledBitmap returned imageFromNet itself (already 150x150).
                            if (thumb != imageFromNet) imageFromNet.recycle();
                            Message message = handler.obtainMessage();
                            message.obj = thumb;
                            message.sendToTarget();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * 分享内部截图到微信
     *
     * @param type 0:分享给微信好友;1:分享到朋友圈;
     */
    public static void shareCardResult(final int type) {
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Decodes the screenshot from the app's private files directory synchronously on
                // the UI thread, and a missing or unreadable file yields null.
                Bitmap bitmap = BitmapFactory.decodeFile(AppActivity.activity.getFileStreamPath("ScreenShotShare.png").getPath());   //获得分享截图
                if (bitmap != null) {
                    //初始化WXImageObject和WXMediaMessage对象
                    WXImageObject imgObj = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    //设置缩略图
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    msg.thumbData = StringUtil.bmpToByteArray(thumb, true);
                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    if (type == 0) {          //0为分享给微信好友
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    } else if (type == 1) {   //1为分享到朋友圈
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    AppActivity.api.sendReq(req);
                } else {
                    // This failure path is the only feedback when the screenshot file is absent;
                    // nothing is sent to WeChat.
                    StringUtil.showToast("分享截图失败，请手动截图分享");
                }
            }
        });
    }

    //打开微信客户端
    public static void openWeixin() {
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only launches the WeChat client, and its return value is not checked.
                AppActivity.api.openWXApp();
            }
        });
    }
}
