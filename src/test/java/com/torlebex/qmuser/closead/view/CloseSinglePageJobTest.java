/*
 * Drives the one-book ad-free page through a sign-in detour. The page is opened while signed out,
 * through AppRouter, and its offer texts are checked. The first pay button is then tapped three
 * times. The first two taps each start LoginActivity, and the second also shows a toast. After
 * UserSignIn.signIn, the third tap reaches the order request, and its outcome arrives as an error
 * tip on the view model.
 */
package com.torlebex.qmuser.closead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.AppRouter;

/**
 * One book without ads: the reader's offer opens the single-book page, which shows the server's
 * offer for that book; paying for it goes through the billing stand-in and stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseSinglePageJobTest {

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
    public void theBooksOfferIsShownAndPayingAfterSigningInFromThePageLeavesItUnpaid() throws Exception {
        // Needed here because the first taps come before signIn, the step that would otherwise
        // reset the tap guard.
        UserSignIn.forgetEarlierTaps();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openSingleCloseAd(host, "100001", "read_more", "");
        CloseSinglePageActivity page = Robolectric.buildActivity(CloseSinglePageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // bookNoAdEntity is set once the server's offer for the book arrives, and the texts
        // checked below are filled from it.
        UserSignIn.settleUntil(() -> page.bookNoAdEntity != null);

        assertEquals("本书免广告", page.pageTitle.getText().toString());
        assertTrue(page.bookTitleTip.getText().toString().contains("灯塔"));
        assertTrue(page.deadlineText.getText().toString().startsWith("有效期至"));

        // Signed out, 微信支付 asks for a sign-in; back from the login page unsigned, it asks again,
        // and signed in from there it reaches the order, which stays unpaid.
        View weChat = ((ViewGroup) page.payButton).getChildAt(0);
        // While signed out, this tap starts LoginActivity instead of placing an order.
        weChat.performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Pressing back on the login page returns without signing in.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        weChat.performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        // The second tap has also started LoginActivity, read from the page's recorded Intents.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        UserSignIn.signIn("13812345678");
        // An extra settle lets the work queued by the sign-in finish before the next tap.
        UserSignIn.settle();
        weChat.performClick();
        // The order's result is posted as a pair on the error-tip LiveData, so the test waits
        // until that value is non-null.
        UserSignIn.settleUntil(() -> page.viewModel.getErrorTipLiveData().getValue() != null);
        assertEquals(2, (int) page.viewModel.getErrorTipLiveData().getValue().first);
        // isPaying being false shows the button has left its paying state after the reply.
        assertFalse(page.payButton.isPaying());
        assertFalse("the unpaid page stays open", page.isFinishing());
    }
}
