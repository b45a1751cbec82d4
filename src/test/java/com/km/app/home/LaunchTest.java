/*
 * Launches LoadingActivity with RxJava's io and computation schedulers forced inline and finds the
 * visible privacy dialog in the content layout. One test agrees and checks the stored consent and
 * the home intent. The other refuses both the privacy dialog and the detain dialog, then checks
 * that the activity is finishing with no consent stored. Each test gets a fresh screen from
 * launch, which first requires the image pipeline to be initialized.
 */
package com.km.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.km.app.home.view.LoadingActivity;
import com.xk.qreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;

/**
 * The first start from the launcher: the privacy dialog shows; agreeing stores the consent and
 * opens home; refusing asks once more, and refusing again closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void runRxOnTheTestThread() {
        // Both io and computation work run inline, so start-up work scheduled on either is done by
        // the end of setup and idling.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Resetting both plugin sets leaves default schedulers for any test that runs later.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * The dialog on top: a dismissed dialog stays in the content layout, hidden.
     */
    private static View topDialog(LoadingActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.submit) != null) {
                return child;
            }
        }
        // Returns null rather than failing, so each caller can assert presence with its own
        // message.
        return null;
    }

    private LoadingActivity launch() {
        // The application's start set up the image pipeline before any screen comes up.
        assertTrue(Fresco.hasBeenInitialized());
        // setup drives the activity through create, start and resume. Idling then runs tasks
        // posted during start-up, so the dialog is in the layout before it is looked up.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return loading;
    }

    @Test
    public void agreeingToThePrivacyTermsStoresTheConsent() {
        LoadingActivity loading = launch();
        View dialog = topDialog(loading);
        assertNotNull("privacy dialog shown", dialog);
        assertEquals("隐私保护提示", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());

        // The submit button is the agree action of the first dialog.
        dialog.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DeviceConfigStore.getInstance().isPrivacyTipsShown(AppContextHolder.getContext()));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertNotNull("home started", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        LoadingActivity loading = launch();
        // Cancel on the first dialog is the first refusal.
        topDialog(loading).findViewById(com.km.social.R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The detain dialog asks once more.
        View detain = topDialog(loading);
        TextView accept = detain.findViewById(R.id.submit);
        // The detain dialog reuses the submit id, so its accept label tells it apart from the
        // first dialog.
        assertEquals(loading.getString(R.string.privacy_detain_accept), accept.getText().toString());
        detain.findViewById(com.km.social.R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // isFinishing is true only once finish has been called on the launch screen.
        assertTrue(loading.isFinishing());
        assertFalse(DeviceConfigStore.getInstance().isPrivacyTipsShown(AppContextHolder.getContext()));
    }
}
