package com.dalsavel.reader.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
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

import unnamed.AdManager2;
import unnamed.LinkNavigator;

/**
 * A web page as the app's link opens it: the page loads; the page's script call to the app is
 * answered through its callback; a link of the page to one of the app's screens opens that screen
 * instead of loading; a file the page offers is downloaded by the download service; a failed
 * upload of a picture the page asks for is reported to the page's callback; a reminder the page
 * turns on is read as on.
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

    /** Opens the page through the app's link and waits until it loads. */
    private static DefaultNativeWebActivity openPage(String page) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://main/webview?url=" + Uri.encode(page)));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DefaultNativeWebActivity.class.getName(), intent.getComponent().getClassName());

        DefaultNativeWebActivity web = Robolectric.buildActivity(DefaultNativeWebActivity.class, intent).setup().get();
        ShadowWebView shadow = shadowOf(web.webFragment.webView.webView);
        // The page load is started from a background step.
        for (int i = 0; i < 100 && shadow.getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (shadow.getLastLoadedUrl() == null) {
                Thread.sleep(30);
            }
        }
        assertEquals(page, shadow.getLastLoadedUrl());
        return web;
    }

    /** Waits until the app answers the page's script through the named callback. */
    private static void awaitCall(ShadowWebView shadow, String callback) throws InterruptedException {
        for (int i = 0; i < 100 && !shadow.getLastLoadedUrl().startsWith("javascript:" + callback + "("); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    @Test
    public void pageLoadsAndHandsAppLinksAndDownloadsOn() throws Exception {
        DefaultNativeWebActivity web = openPage("https://h5.books.example/activity?id=3");
        WebView view = web.webFragment.webView.webView;
        ShadowWebView shadow = shadowOf(view);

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
        awaitCall(shadow, "onUpload");
        System.clearProperty("qreader.server");
        String upload = shadow.getLastLoadedUrl();
        assertTrue(upload, upload.startsWith("javascript:onUpload(0, \"") && upload.endsWith("\")"));
    }

    /** The device's calendar, with one calendar: it takes each write and finds one row for each query. */
    public static class DeviceCalendar extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{"_id"});
            cursor.addRow(new Object[cursor.getColumnCount()]);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        public int delete(Uri uri, String selection, String[] args) { return 1; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
    }

    /** The sign-in page turns the calendar reminder on; the app then reads the reminder as on. */
    @Test
    public void aReminderTurnedOnByThePageIsReadAsOn() throws Exception {
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        DefaultNativeWebActivity web = openPage("https://h5.books.example/sign-in");
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        WebView view = web.webFragment.webView.webView;
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("freereader://system_calendar_operation?param="
                + Uri.encode("{\"call_back\":\"onRemind\",\"type\":\"1\"}"))));
        awaitCall(shadowOf(view), "onRemind");
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("javascript:onRemind("));
        assertTrue(AdManager2.getUserService().isSignRemindOpen());
    }
}
