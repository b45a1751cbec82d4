/*
 * Runs the log upload page twice in one test against a local BackendServer. First, while signed
 * out, the tap must bring up the login dialog and leave the button label unchanged. Then, after
 * signing in and writing a line through LogBuilder, a fresh page's tap must end with the success
 * label, a visible result row and a tv_log_id that holds a file path. That path must open as a zip
 * whose first entry is named LogBuilder.LOG_FILE and contains the logged line.
 */
package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.view.dialog.LogUploadLoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import backend.BackendServer;
import unnamed.LogBuilder;

/**
 * The log upload page, started by its class as Android starts the manifest's activity: a
 * signed-in user's tap packs the app's log into an archive on the device (nothing is sent) and
 * shows where it is as the log's id; a user without an id is asked to sign in first.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadJobTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qreader.server");
    }

    @Test
    public void asksToSignInThenExportsTheAppsLog() throws Exception {
        // Built with no intent, the way the launcher would start it.
        LogUploadActivity signedOut = Robolectric.buildActivity(LogUploadActivity.class).setup().get();
        TextView first = signedOut.findViewById(R.id.btn_upload);
        first.performClick();
        // The dialog may be posted, so pending work runs before the check.
        UserSignIn.settle();
        assertTrue(signedOut.getDialogHelper().isDialogShow(LogUploadLoginDialog.class));
        // The unchanged label shows that the tap started no export.
        assertEquals("点击上传", first.getText().toString());

        UserSignIn.signIn("13812345678");
        // A distinct line written before the tap, so it is in the log when the archive is packed.
        LogBuilder.module("user").tag("LogUploadJobTest").info("the reader froze on chapter 3");
        LogUploadActivity page = Robolectric.buildActivity(LogUploadActivity.class).setup().get();
        TextView button = page.findViewById(R.id.btn_upload);
        button.performClick();
        // The label changes only when packing ends, so the wait polls on it.
        UserSignIn.settleUntil(() -> "上传成功".contentEquals(button.getText()));

        assertEquals("上传成功", button.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_result).getVisibility());
        // The result view's text is used directly as the archive's file path.
        String archive = ((TextView) page.findViewById(R.id.tv_log_id)).getText().toString();
        // try-with-resources closes the stream even when an assertion inside fails.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals(LogBuilder.LOG_FILE, entry.getName());
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // transferTo copies the rest of the current entry, which is the first entry's whole
            // content.
            zip.transferTo(text);
            assertTrue(text.toString("UTF-8").contains("the reader froze on chapter 3"));
        }
    }
}
