/*
 * Starts a download the way DownloadHelper.startDownload does, against a local BackendServer. The
 * test takes the DownLoadIntentService start request and runs it directly, then polls until the
 * installer activity is started. FileDownloader's engine service is bound in the same process by
 * bindDownloadEngine, which is public so other tests can use it too. The test checks that the file
 * was saved and that the installer is offered an APK.
 */
package com.dalsavel.reader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;
import unnamed.DownloadHelper;

/**
 * The download service as a web page's download link starts it: it fetches the file into the
 * app's download folder and, when it is there, offers it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceJobTest {

    /**
     * Started before each test and stopped after, so every test has its own server.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The download engine's service (FileDownloader's), bound in this process. */
    public static void bindDownloadEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // The engine service is built with Robolectric and its binder is registered for that
        // component. A bindService call for it then gets this instance in the same process.
        FileDownloadService.SeparateProcessService engine =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                engine.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
    }

    @Test
    public void serviceFetchesTheFileAndOffersItForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindDownloadEngine();

        String url = server.baseUrl() + "/download/qreader-update.apk";
        DownloadHelper.startDownload(app, "qreader-update.apk", url, false);
        // startDownload only requests the service start; the shadow application records the
        // request for the test to inspect.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadIntentService.class.getName(), start.getComponent().getClassName());
        DownLoadIntentService service = Robolectric.buildIntentService(DownLoadIntentService.class, start).create().get();
        // onHandleIntent is called on the test thread, so the download is started now instead of
        // on a worker.
        service.onHandleIntent(start);

        File saved = new File(service.savedFilePath);
        Intent install = null;
        // Polls up to 100 times, sleeping 50 ms and advancing the looper by 100 ms each time,
        // until an activity start is recorded.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            install = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(saved.isFile());
        assertNotNull("the installer is offered the file", install);
        // The install intent carries the Android package archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
