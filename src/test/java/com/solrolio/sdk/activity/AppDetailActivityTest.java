/*
 * Tests AppDetailActivity, which open builds with an AdRecord placed in AdManager.pendingAds under
 * ad1 and an apkUrl extra. The button text, read through ResUtils ids, tracks the app's state:
 * open if its package has a launcher activity, install if the file is already at its DownloadPaths
 * path, otherwise download. Downloads run through MainService: runService builds the service the
 * screen started, waits for AdManager.downloadTasks to empty and returns the last toast. Progress
 * arrives as broadcasts on AdManager.downloadTag keyed by fileUrl, and only the URL whose task is
 * in downloadTasks moves the button.
 */
package com.solrolio.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.sdk.AdManager;
import com.solrolio.sdk.TestSupport;
import com.solrolio.sdk.bean.AdItem;
import com.solrolio.sdk.bean.AdRecord;
import com.solrolio.sdk.service.MainService;
import com.solrolio.sdk.util.DownloadPaths;
import com.solrolio.sdk.util.ResUtils;
import com.solrolio.stub.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    Application app = RuntimeEnvironment.getApplication();
    AdServerStub server;
    /**
     * Shared by every open in a test; tests change packageName between opens.
     */
    AdItem item = new AdItem();

    @Before
    public void setUp() throws Exception {
        // No placements are needed; the server here only serves the logo and APK files.
        server = TestSupport.startServer(dir.getRoot(), "{\"appSecret\":\"s\",\"placements\":{}}");
        try (FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "a.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        item.adId = "ad1";
        item.title = "Game";
        item.summary = "Fun";
        // Points the logo at the served PNG; the first test waits for it to load.
        item.logoUrl = server.fileUrl("a.png");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    AppDetailActivity open(String apkUrl) {
        // Put before each build; aRecreatedScreenWithoutItsRecordFinishes shows a second screen
        // from the same intent, without a fresh put, finishes.
        AdManager.pendingAds.put("ad1", new AdRecord(item, "plc", 1));
        return Robolectric.buildActivity(AppDetailActivity.class, new Intent(app, AppDetailActivity.class)
                .putExtra("adID", "ad1").putExtra("apkUrl", apkUrl)).setup().get();
    }

    String text(AppDetailActivity a, String id) {
        return ((TextView) a.findViewById(ResUtils.getId(a, id))).getText().toString();
    }

    String runService() {
        // Builds the service from the intent the screen started; getNextStartedService is null if
        // the screen started none.
        Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The map empties whether the download succeeds or fails; both download tests rely on
        // that.
        TestSupport.waitUntil(() -> AdManager.downloadTasks.isEmpty());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downloadsTheApkThroughMainServiceAndInstallsIt() throws Exception {
        // With storage already granted, opening the screen starts the service directly instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Files.write(new File(dir.getRoot(), "a.apk").toPath(), new byte[50000]);
        String url = server.fileUrl("a.apk");
        AppDetailActivity a = open(url);
        assertEquals("Game", text(a, "main_txt_detail_name"));
        assertEquals("Fun", text(a, "main_txt_detail_summary"));
        assertEquals("开始下载", runService());
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent carries a content URI under the SDK's provider authority, ending in
        // the downloaded file's name.
        assertEquals("content://com.solrolio.sdk.WxProvider/download/" + new File(DownloadPaths.getFilePath(a, url)).getName(),
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("立即安装", text(a, "main_btn_detail_download"));
        ImageView logo = a.findViewById(ResUtils.getId(a, "main_img_detail_logo"));
        // The logo loads in the background, so the test waits for it.
        TestSupport.waitUntil(() -> logo.getDrawable() != null);
    }

    @Test
    public void opensTheInstalledAppInstallsTheDownloadedFileElseAsksForStorageFirst() throws Exception {
        item.packageName = "com.game";
        ComponentName main = new ComponentName("com.game", "com.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        // A launcher activity for com.game makes the button read open, and the screen launches
        // that activity.
        assertEquals("立即打开", text(open("u1"), "main_btn_detail_download"));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        item.packageName = "";
        // An empty file at u2's download path counts as downloaded, so the screen offers install
        // and starts ACTION_VIEW.
        new File(DownloadPaths.getFilePath(app, "u2")).createNewFile();
        assertEquals("立即安装", text(open("u2"), "main_btn_detail_download"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        AppDetailActivity a = open("u3");
        // Without the grant the screen asks for permissions; storage is the second one it lists.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[1]);
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result arrays are empty, yet the service starts, so the screen checks the grant
        // itself rather than reading them.
        a.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals("u3", shadowOf(app).getNextStartedService().getStringExtra("apkUrl"));

        // A task already running for u3 yields a toast and no second service; the static map is
        // cleared for later tests.
        AdManager.downloadTasks.put("u3", new DownloadPaths("u3"));
        open("u3");
        assertEquals("已经开始下载，请稍候", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        AdManager.downloadTasks.clear();
    }

    @Test
    public void progressMovesTheButtonOnlyForThisUrlWhileItsTaskRuns() {
        AppDetailActivity a = open("u4");
        // Progress is ignored while no task for u4 exists.
        send("u4", "progress", 40);
        assertEquals("立即下载", text(a, "main_btn_detail_download"));
        AdManager.downloadTasks.put("u4", new DownloadPaths("u4"));
        // A task for another URL moves nothing either.
        send("u5", "progress", 40);
        assertEquals("立即下载", text(a, "main_btn_detail_download"));
        send("u4", "progress", 40);
        assertEquals("40%", text(a, "main_btn_detail_download"));
        send("u4", "progress", 100);
        assertEquals("立即安装", text(a, "main_btn_detail_download"));
        // A failure resets the button to its download label.
        send("u4", "downLoadFail", 1);
        assertEquals("立即下载", text(a, "main_btn_detail_download"));
        AdManager.downloadTasks.clear();
    }

    void send(String url, String extra, int value) {
        app.sendBroadcast(new Intent(AdManager.downloadTag).putExtra("fileUrl", url).putExtra(extra, value));
        // Idling delivers the broadcast to the screen's receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecreatedScreenWithoutItsRecordFinishes() {
        AppDetailActivity a = open("u6");
        assertTrue(Robolectric.buildActivity(AppDetailActivity.class, a.getIntent()).create().get().isFinishing());
    }

    @Test
    public void aFailedDownloadSaysSoAndInstallsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // missing.apk is never written, so the download fails.
        String url = server.fileUrl("missing.apk");
        AppDetailActivity a = open(url);
        assertEquals("下载失败", runService());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(DownloadPaths.isFileDownloaded(app, url));
        assertEquals("立即下载", text(a, "main_btn_detail_download"));
    }
}
