/*
 * Runs one push-and-pull round of CloudBookRecordHelper against a local backend, with the test's
 * own HTTP helper seeding the cloud shelf beforehand and reading it back after. Setup resets the
 * database, hands the server's URL over through the qreader.server property and makes the io,
 * computation and single schedulers trampoline so Rx work runs on the calling thread. The test
 * records a local add, starts the sync, polls until the cloud book shows up locally, then checks
 * the server's shelf and the local change table.
 */
package com.torlebex.qmreader.bookshelf.model.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Cloud shelf sync as the shelf's pull-to-refresh starts it: the book added here goes up to the
 * cloud shelf, and the book another device put there comes down onto this shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfSyncJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        com.torlebex.qmreader.bookshelf.ui.ShelfScreens.freshDatabase();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resets the scheduler handlers set in setUp so they do not leak into other tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    /**
     * Sends a form-encoded POST when form is given and a GET otherwise, returning the body as
     * UTF-8 text; getInputStream throws on an error status, so a failed request fails the test.
     */
    private String http(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(bytes);
        }
        return bytes.toString("UTF-8");
    }

    @Test
    public void pushesTheLocalBookAndPullsTheCloudOne() throws Exception {
        // Another device of the same user put book 100002 on the cloud shelf.
        http("/api/v2/update", "items=" + URLEncoder.encode(
                "[{\"book_id\":\"100002\",\"is_voice\":\"0\",\"push_type\":\"1\",\"book_type\":\"0\"}]", "UTF-8"));

        Application app = RuntimeEnvironment.getApplication();
        DatabaseRoom db = DatabaseRoom.getInstance(app);
        KMBook local = new KMBook("100001", "0", "雾港灯塔", "林晚舟", "", 1, "", "");
        local.setBookTimestamp(System.currentTimeMillis());
        db.bookDao().insertBook(local);
        // The add is recorded as a shelf change so the sync has something to push; the change
        // table is expected empty once the sync has run.
        CloudBookRecordHelper.getInstance().recordAddShelfOperation("100001", "0", "test");

        CloudBookRecordHelper.getInstance().pushAndPullRecords(false, "下拉刷新");
        // The request answers on another thread.
        for (int i = 0; i < 100 && db.bookDao().queryBookById("100002") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertNotNull("cloud book on the local shelf", db.bookDao().queryBookById("100002"));
        assertNotNull(db.bookDao().queryBookById("100001"));
        String cloud = http("/user/bookshelf/cloud", null);
        // The body is passed as the message so a failure shows what the cloud shelf held.
        assertTrue(cloud, cloud.contains("\"100001\""));
        assertEquals(0, db.cloudBookDao().queryAllBookShelfChanges().size());
    }
}
