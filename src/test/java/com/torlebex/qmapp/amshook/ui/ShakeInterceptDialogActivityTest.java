/*
 * Drives the shake-intercept prompt through its buttons in Robolectric. Each test builds the
 * activity with setup, so its dialog is already showing. It clicks one button, then idles the main
 * looper so the click's posted work runs before the checks. The negative button starts a launch
 * held beforehand through InterceptedIntentStarter and marks the page to finish on its next
 * resume; with nothing held, it simply closes the page. The positive button stamps the static
 * refuse time and closes. The flags read through the class name are static, so they belong to the
 * class and not to one activity.
 */
package com.torlebex.qmapp.amshook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.InterceptedIntentStarter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeInterceptDialogActivityTest {

    @Test
    public void allowingStartsTheHeldLaunch() {
        Intent held = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/item"));
        // Held before the activity is built, so the prompt already has a launch to release when it
        // appears.
        InterceptedIntentStarter.hold(RuntimeEnvironment.getApplication(), held);
        ActivityController<ShakeInterceptDialogActivity> controller =
                Robolectric.buildActivity(ShakeInterceptDialogActivity.class).setup();
        ShakeInterceptDialogActivity activity = controller.get();
        assertTrue(ShakeInterceptDialogActivity.isIntercepting);

        activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();

        // Only the data URI is compared: it shows that the held launch was the one started,
        // without needing the same Intent object back.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(held.getData(), started.getData());
        assertTrue(activity.finishOnResume);
        // Finishing waits for a resume, so the pause and resume round trip is what turns the flag
        // into an actual finish.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allowingWithNothingHeldClosesThePrompt() {
        ShakeInterceptDialogActivity activity =
                Robolectric.buildActivity(ShakeInterceptDialogActivity.class).setup().get();
        AlertDialog dialog = activity.dialog;

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();

        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusingRecordsTheTimeAndCloses() {
        ShakeInterceptDialogActivity activity =
                Robolectric.buildActivity(ShakeInterceptDialogActivity.class).setup().get();
        long before = System.currentTimeMillis();

        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();

        // Taken before the click, the time is a lower bound that the recorded refuse time must
        // reach.
        assertTrue(ShakeInterceptDialogActivity.lastRefuseTime >= before);
        assertTrue(activity.isFinishing());
    }
}
