/*
 * Two checks on the ad delegate screen. A static call starts QMDelegateActivity, whose dialog
 * shows the given title and finishes the activity when cancel is pressed. Separately,
 * AppManagerUtils.getInstallIntent turns a file in the download folder into a content: address
 * whose bytes can be read back through the content resolver.
 */
package com.dalsavel.mobad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.FileUtils;
import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The delegate screen hosts an ad's download dialog: it shows the app's title and closes when the
 * user cancels. The downloaded app goes to the installer as a content address the installer can read.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDelegateJobTest {

    @Test
    public void downloadDialogShowsAndCancelCloses() {
        // The call is static, so the start is recorded on the application; the next line reads it
        // from there.
        QMDelegateActivity.showNoramlDialog("https://ad.example/app.apk", "Some App", "A reading app",
                "", "com.example.someapp");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QMDelegateActivity.class.getName(), intent.getComponent().getClassName());

        QMDelegateActivity delegate = Robolectric.buildActivity(QMDelegateActivity.class, intent).setup().get();
        // Runs the posted work that shows the dialog; getLatestDialog then returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Some App", ((TextView) dialog.findViewById(R.id.km_ad_nor_dialog_title)).getText().toString());

        dialog.findViewById(R.id.km_ad_nor_dialog_cancel).performClick();
        assertTrue(delegate.isFinishing());
    }

    @Test
    public void aDownloadedApkReachesTheInstallerThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A single byte, 7, is written, so reading 7 back through the resolver shows that the
        // address points at this very file.
        File apk = new File(FileUtils.getDownloadDir(app), "app.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(7);
        }
        Intent install = AppManagerUtils.getInstallIntent(app, apk);

        // The scheme is checked before reading, so a plain file: address fails here and not at the
        // resolver.
        assertEquals("content", install.getData().getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals(7, in.read());
        }
    }
}
