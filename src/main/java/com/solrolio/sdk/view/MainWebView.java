/*
 * LinearLayout that only stores its context, with the constructor used when inflating from XML
 * layouts.
 */
package com.solrolio.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MainWebView extends LinearLayout {

    Context context;

    public MainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
