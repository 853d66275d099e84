/*
 * Builds WebActivity with an ad ID and a URL after first parking that ad's record in the static
 * AdManager.pendingAds. It then checks three things: the activity's web view loaded the URL, the
 * view sits inside a MainWebView, and the activity took the record out of the shared map.
 */
package com.solrolio.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.util.ResUtils;
import com.solrolio.sdk.view.MainWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTheUrlAndTakesTheAdsRecord() {
        AdRecord record = new AdRecord(new AdItem(), "plc", 4);
        // The key must equal the "adID" extra passed below, because the test expects the activity
        // to find the record by that extra and remove it.
        AdManager.pendingAds.put("ad2", record);
        WebActivity a = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("adID", "ad2").putExtra("url", "https://example.com/p")).setup().get();
        WebView web = a.findViewById(ResUtils.getId(a, "main_web_view"));
        assertEquals("https://example.com/p", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getParent() instanceof MainWebView);
        assertEquals(record, a.adRecord);
        assertFalse(AdManager.pendingAds.containsKey("ad2"));
    }
}
