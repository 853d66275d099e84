/*
 * Loads one native express ad through the com.qq.e ads SDK and relays its lifecycle to a
 * NativeAdCallBack. load stores the activity and callback, initializes the SDK, converts the dp
 * sizes and requests an ad with this object as listener. onADLoaded keeps the first view, attaches
 * itself as media listener for video ads and starts rendering. The caller receives the view only
 * in onRenderSuccess, and the remaining listener methods forward exposure, click, close and video
 * start and complete. load must run before any listener method, because every forwarding call
 * reads the callback field it sets.
 */
package com.solrolio.sdk.nativead;

import android.app.Activity;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.solrolio.sdk.AdSdkInitializer;
import com.solrolio.sdk.bean.AdConfig;
import com.solrolio.sdk.callBack.NativeAdCallBack;
import com.solrolio.sdk.util.AppUtils;

import java.util.List;

public final class GdtNativeExpressLoader implements NativeExpressAD.NativeExpressADListener, NativeExpressMediaListener, NativeAdLoader {
    Activity activity;
    NativeAdCallBack callback;
    NativeExpressAD nativeExpressAD;
    NativeExpressADView adView;

    @Override
    public void load(Activity activity, int width, int height, final AdConfig adConfig, NativeAdCallBack callback) {
        this.activity = activity;
        this.callback = callback;
        AdSdkInitializer.initGdt(activity,adConfig.appId);
        // A size of 0 is not converted: width 0 is passed as -1 and height 0 as -2. Any other
        // value is treated as dp and converted to pixels.
        if (width == 0){
            width = -1;
        }else {
            width = AppUtils.dpToPx(activity,width);
        }
        if (height == 0){
            height = -2;
        }else {
            height = AppUtils.dpToPx(activity,height);
        }
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(width, height), adConfig.posId, this);
        // Requests a single ad. The result arrives asynchronously in onADLoaded or onNoAD on this
        // object.
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void onNoAD(AdError adError) {
        callback.onAdFail("code="+adError.getErrorCode()+",message="+adError.getErrorMsg());
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A second load on the same loader replaces the earlier view, so the earlier one is
        // destroyed first rather than left held.
        if (adView != null){
            adView.destroy();
        }
        // Only the first view is used; the list is expected to hold at least one.
        adView = list.get(0);
        // video ads also report playback events
        if(adView.getBoundData().getAdPatternType() == 2){
            adView.setMediaListener(GdtNativeExpressLoader.this);
        }
        // Rendering is asynchronous and ends in onRenderSuccess or onRenderFail. A loaded but
        // unrendered ad never reaches the caller.
        adView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        callback.onAdFail("onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // Hands over the rendered view given to this listener, which is the same one stored in
        // adView by onADLoaded.
        callback.onAdLoaded(nativeExpressADView);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        callback.onAdShow();
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        callback.onAdClick();
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        callback.onAdClose();
    }

    /**
     * Leaving the app and opening or closing overlays are not reported to the callback.
     */
    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Of the video events, only start and completion are forwarded; the others, including
     * onVideoError, are ignored.
     */
    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        callback.onAdVideoStart();
    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        callback.onAdVideoComplete();
    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {

    }
}
