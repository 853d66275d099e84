/*
 * Requests one express ad through the bytedance openadsdk and drives it through rendering. load
 * initializes the SDK, converts a non-zero dp size to pixels and builds the slot. On load it keeps
 * the first ad in the ad field, attaches the interaction, video and, when available, dislike
 * helpers, and renders. The view reaches the caller later through
 * TtExpressInteractionListener.onRenderSuccess. All helpers read this loader's callback field at
 * event time, so load sets it before the request starts.
 */
package com.solrolio.sdk.nativead;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.NativeAdCallBack;
import com.solrolio.sdk.util.AppUtils;

import java.util.List;

public final class TtNativeExpressLoader implements NativeAdLoader {
    NativeAdCallBack callback;
    TTNativeExpressAd ad;
    Activity activity;

    @Override
    public void load(final Activity activity, final int width, final int height, final AdConfig adConfig, final NativeAdCallBack callback) {
        this.activity = activity;
        this.callback = callback;
        AdSdkInitializer.initTouTiao(activity,adConfig.appId);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        int viewWidth = width;
        int viewHeight = height;
        // Unlike the com.qq.e loader, a 0 size is passed through unchanged rather than replaced by
        // a special value.
        if (viewWidth != 0) {
            viewWidth = AppUtils.dpToPx(activity,viewWidth);
        }
        if (viewHeight != 0) {
            viewHeight = AppUtils.dpToPx(activity,viewHeight);
        }
        final AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(adConfig.posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(viewWidth, viewHeight);
        ttAdNative.loadNativeExpressAd(adSlotBuilder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only the message is forwarded; the numeric error code is dropped.
                callback.onAdFail(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result is reported as a failure.
                if (list == null || list.size() == 0) {
                    callback.onAdFail("no ad");
                    return;
                }
                ad = list.get(0);
                ad.setExpressInteractionListener(new TtExpressInteractionListener(TtNativeExpressLoader.this));
                ad.setVideoAdListener(new TtVideoAdListener(TtNativeExpressLoader.this));
                DislikeInfo info = ad.getDislikeInfo();
                // The dislike callback is attached only when the ad offers at least one filter
                // word.
                if (info != null && info.getFilterWords() != null && !info.getFilterWords().isEmpty()) {
                    ad.setDislikeCallback(TtNativeExpressLoader.this.activity, new TtDislikeListener(TtNativeExpressLoader.this));
                }
                // The rendering outcome arrives in TtExpressInteractionListener, not here.
                ad.render();
            }
        });
    }
}
