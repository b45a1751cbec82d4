package com.torlebex.qmapp.amshook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.InterceptedIntentStarter;

/**
 * The shake-intercept prompt over a stopped jump to another app: "允许" starts the held jump and
 * the prompt closes; "不允许" drops it and notes the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeInterceptJobTest {

    private static Intent heldJump(Application app) {
        Intent jump = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.game"));
        InterceptedIntentStarter.hold(app, jump);
        return jump;
    }

    @Test
    public void allowStartsTheHeldJump() {
        Application app = RuntimeEnvironment.getApplication();
        heldJump(app);
        ActivityController<ShakeInterceptDialogActivity> controller =
                Robolectric.buildActivity(ShakeInterceptDialogActivity.class).setup();
        ShakeInterceptDialogActivity prompt = controller.get();
        assertTrue(ShakeInterceptDialogActivity.isIntercepting);
        assertTrue(prompt.dialog.isShowing());

        prompt.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", started.getDataString());
        controller.pause().resume();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void refuseDropsTheJump() {
        Application app = RuntimeEnvironment.getApplication();
        heldJump(app);
        ShakeInterceptDialogActivity prompt = Robolectric.buildActivity(ShakeInterceptDialogActivity.class).setup().get();
        AlertDialog dialog = prompt.dialog;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(prompt.isFinishing());
        assertFalse(dialog.isShowing());
        assertTrue(ShakeInterceptDialogActivity.lastRefuseTime > 0);
    }
}
