/*
 * Drives the launch screen from the privacy dialog's refusal into the detain dialog, then taps the
 * link span in the detain tips. It checks that the span starts AboutBasicActivity, builds that
 * screen from the captured intent and flips its basic-mode switch. The stored basic-mode flag must
 * read false before the switch and true after it.
 */
package com.km.app.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.app.home.view.LoadingActivity;
import com.torlebex.qmres.button.SwitchButton;
import com.xk.qreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.DeviceConfigStore;

/**
 * The basic-mode about page, opened from the start as the privacy detain dialog's link opens it:
 * switching basic mode on stores it for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutBasicJobTest {

    /**
     * Scans the content layout from its last child to its first, so the most recently added
     * visible view holding a submit button wins. Hidden, dismissed dialogs are skipped, and a
     * missing dialog fails right here.
     */
    private static View topDialog(LoadingActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.submit) != null) {
                return child;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Before
    public void runRxOnTheTestThread() {
        // Work handed to the RxJava io scheduler runs at once on the calling thread, so its
        // effects are in place by the test's next line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Puts the default scheduler handlers back so the override does not carry into later tests
        // in the same process.
        RxJavaPlugins.reset();
    }

    @Test
    public void detainLinkOpensAboutAndSwitchStoresBasicMode() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing the first privacy dialog brings up the detain dialog that holds the link.
        topDialog(loading).findViewById(com.km.social.R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView tips = topDialog(loading).findViewById(R.id.km_ui_content_tv);
        Spanned text = (Spanned) tips.getText();
        String link = loading.getString(R.string.privacy_detain_tips_new_4);
        // The link is found by its resource text, and the first clickable span over that range
        // stands in for a tap.
        int at = text.toString().indexOf(link);
        text.getSpans(at, at + link.length(), ClickableSpan.class)[0].onClick(tips);
        Intent intent = shadowOf(loading).getNextStartedActivity();
        assertEquals(AboutBasicActivity.class.getName(), intent.getComponent().getClassName());

        // The flag starts false, so the later true can only come from the switch.
        assertFalse(DeviceConfigStore.getInstance().readBasicModel());
        AboutBasicActivity page = Robolectric.buildActivity(AboutBasicActivity.class, intent).setup().get();
        SwitchButton basicSwitch = page.findViewById(R.id.basic_mode_switch);
        basicSwitch.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DeviceConfigStore.getInstance().readBasicModel());
    }
}
