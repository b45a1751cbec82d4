package com.torlebex.qmad.qmsdk.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torlebex.qmres.loading.KMLoadStatusView;
import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConfigChecker;

/**
 * The mini-game center: the user agrees to the game service's terms and lets the host start; the
 * host's stand-in starts but has no game center, so the page shows its error state, and the next
 * visit asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniGameCenterJobTest {

    @org.junit.Before
    public void firstVisit() {
        // The ad store may outlive a test: start each as a first visit.
        unnamed.AdSdkProvider.getAdCache().putBoolean(MiniGameManager.KEY_PRIVACY_AGREED, false);
        ConfigChecker.setEnabled(false);
    }

    @Test
    public void agreeingStartsTheHostAndWithoutAGameCenterShowsTheError() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MiniGameCenterActivity.start(page, "task");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MiniGameCenterActivity.class.getName(), intent.getComponent().getClassName());

        MiniGameCenterActivity center = Robolectric.buildActivity(MiniGameCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The privacy terms: agree (right button).
        clickVisible(center, R.id.common_ui_dialog_btn_tv_right);
        assertTrue(MiniGameManager.getInstance().isPrivacyAgreed());
        // The first start asks: allow (left button).
        clickVisible(center, R.id.common_ui_dialog_btn_tv_left);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MiniGameManager.getInstance().isMiniGameReady());
        assertTrue(ConfigChecker.isEnabled());
        assertEquals(KMLoadStatusView.ERROR, center.getLoadStatusLayout().getLoadStatus());
    }

    @Test
    public void decliningTheTermsClosesThePageWithoutStartingTheHost() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MiniGameCenterActivity.class);
        MiniGameCenterActivity center = Robolectric.buildActivity(MiniGameCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickVisible(center, R.id.common_ui_dialog_btn_tv_left);

        assertTrue(center.isFinishing());
        assertFalse(MiniGameManager.getInstance().isPrivacyAgreed());
        assertFalse(ConfigChecker.isEnabled());
        assertEquals(KMLoadStatusView.LOADING, center.getLoadStatusLayout().getLoadStatus());
    }

    /**
     * Clicks the button of the dialog shown on top (a dismissed dialog stays in the layout, hidden).
     */
    private static void clickVisible(Activity activity, int id) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        for (int i = found.size() - 1; i >= 0; i--) {
            View v = found.get(i);
            if (v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no visible button " + id);
    }

    private static void collect(View view, int id, java.util.List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }
}
