package com.dalsavel.mobad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The delegate screen hosts an ad's download dialog: it shows the app's title and closes when the
 * user cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDelegateJobTest {

    @Test
    public void downloadDialogShowsAndCancelCloses() {
        QMDelegateActivity.showNoramlDialog("https://ad.example/app.apk", "Some App", "A reading app",
                "", "com.example.someapp");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QMDelegateActivity.class.getName(), intent.getComponent().getClassName());

        QMDelegateActivity delegate = Robolectric.buildActivity(QMDelegateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Some App", ((TextView) dialog.findViewById(R.id.km_ad_nor_dialog_title)).getText().toString());

        dialog.findViewById(R.id.km_ad_nor_dialog_cancel).performClick();
        assertTrue(delegate.isFinishing());
    }
}
