package com.torlebex.qmuser.closead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void theBooksOfferIsShownAndPayingLeavesItUnpaid() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openSingleCloseAd(host, "100001", "read_more", "");
        CloseSinglePageActivity page = Robolectric.buildActivity(CloseSinglePageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UserSignIn.settleUntil(() -> page.bookNoAdEntity != null);

        assertEquals("本书免广告", page.pageTitle.getText().toString());
        assertTrue(page.bookTitleTip.getText().toString().contains("灯塔"));
        assertTrue(page.deadlineText.getText().toString().startsWith("有效期至"));

        ((ViewGroup) page.payButton).getChildAt(0).performClick();
        UserSignIn.settle();
        assertFalse("the unpaid page stays open", page.isFinishing());
    }
}
