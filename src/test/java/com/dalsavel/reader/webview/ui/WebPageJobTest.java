package com.dalsavel.reader.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.dalsavel.reader.download.DownLoadIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import unnamed.LinkNavigator;

/**
 * A web page as the app's link opens it: the page loads; the page's script call to the app is
 * answered through its callback; a link of the page to one of the app's screens opens that screen
 * instead of loading; a file the page offers is downloaded by the download service; a failed
 * upload of a picture the page asks for is reported to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void pageLoadsAndHandsAppLinksAndDownloadsOn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://h5.books.example/activity?id=3";
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://main/webview?url=" + Uri.encode(page)));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DefaultNativeWebActivity.class.getName(), intent.getComponent().getClassName());

        DefaultNativeWebActivity web = Robolectric.buildActivity(DefaultNativeWebActivity.class, intent).setup().get();
        WebView view = web.webFragment.webView.webView;
        ShadowWebView shadow = shadowOf(view);
        // The page load is started from a background step.
        for (int i = 0; i < 100 && shadow.getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (shadow.getLastLoadedUrl() == null) {
                Thread.sleep(30);
            }
        }
        assertEquals(page, shadow.getLastLoadedUrl());

        // The page's script asks the app for its base data and is answered through its callback.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view,
                request("freereader://base_config_data?param=" + Uri.encode("{\"call_back\":\"onBaseConfig\"}"))));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:onBaseConfig({"));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("\"phone\""));

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, request("qmread://main/my-level")));
        Intent level = shadowOf(web).getNextStartedActivity();
        assertNotNull(level);
        assertEquals("com.km.app.home.view.MyLevelActivity", level.getComponent().getClassName());

        shadow.getDownloadListener().onDownloadStart("https://cdn.books.example/app.apk", "ua",
                "attachment; filename=app.apk", "application/vnd.android.package-archive", 1024);
        Intent download = shadowOf(web).getNextStartedService();
        assertEquals(DownLoadIntentService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://cdn.books.example/app.apk", download.getStringExtra("download_url"));

        // An upload that fails (nothing listens on the server's port) hands its error text to the
        // page as a string.
        System.setProperty("qreader.server", "http://127.0.0.1:1");
        web.webFragment.uploadFile(new File(web.getCacheDir(), "gone.jpg").getPath(), "onUpload");
        for (int i = 0; i < 100 && !shadow.getLastLoadedUrl().startsWith("javascript:onUpload("); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
        System.clearProperty("qreader.server");
        String upload = shadow.getLastLoadedUrl();
        assertTrue(upload, upload.startsWith("javascript:onUpload(0, \"") && upload.endsWith("\")"));
    }
}
