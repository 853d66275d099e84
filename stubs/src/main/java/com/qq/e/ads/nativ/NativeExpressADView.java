// Plain stand-in for the GDT (Tencent Guangdiantong) ad SDK, written for this project's build and tests; not the vendor's code.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A blank view of the asked size. render() posts onRenderSuccess; once the view has a parent it
 * posts onADExposure; a click calls onADClicked. Nothing is reported after destroy().
 */
public final class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean exposed;
    private boolean destroyed;

    /** What getBoundData() answers. */
    public interface AdData {
        int getAdPatternType();
    }

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(
                size.width > 0 ? size.width : ViewGroup.LayoutParams.MATCH_PARENT,
                size.height > 0 ? size.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (!destroyed) {
                listener.onADClicked(this);
            }
        });
    }

    /** The stand-in's ad is an image ad. */
    public AdData getBoundData() {
        return () -> 1;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                listener.onRenderSuccess(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    // ViewGroup.addView sets the child's layout params, attached to a window or not.
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        checkExposed();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkExposed();
    }

    private void checkExposed() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!exposed && !destroyed && getParent() != null) {
                exposed = true;
                listener.onADExposure(this);
            }
        });
    }
}
