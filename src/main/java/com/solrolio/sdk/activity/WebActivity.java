package com.solrolio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.util.ResUtils;

/**
 * Shows an ad's web page: the "url" extra. The ad's record, put in AdManager.pendingAds under the
 * "adID" extra by the code that opens this screen, is taken out of the map here.
 */
public class WebActivity extends Activity {

    protected AdRecord adRecord;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "main_activity_web"));
        // The record is removed, not just read, so it is taken once. adRecord is null when no
        // record was put under the extra's id.
        adRecord = AdManager.pendingAds.remove(getIntent().getStringExtra("adID"));
        webView = findViewById(ResUtils.getId(this, "main_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the screen only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
