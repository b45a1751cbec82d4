/*
 * Signs in and opens the close-ad page through the app's link handler, then waits until the offers
 * list has an adapter. It taps the first pay button and checks that the user is still not VIP and
 * that the page stays open. A fresh BackendServer for each test supplies the offers.
 */
package com.torlebex.qmuser.closead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import unnamed.LinkNavigator;
import unnamed.UserManager;

/**
 * Ad-free time: the close-ad link shows the server's offers; paying for the chosen one goes
 * through the billing stand-in, which leaves the order unpaid, so the user gets no VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseAdJobTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        // Points the app at this test's server before the sign-in sends any request.
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qreader.server");
    }

    @Test
    public void offerPaidForStaysUnpaid() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // handle returns true for a recognised link and starts the page; the test builds the page
        // from the recorded Intent.
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/close-ad"));
        CloseAdActivity page = Robolectric.buildActivity(CloseAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // findViewById can return null before the layout is set, and the adapter is attached only
        // once the offers arrive, so both are checked.
        UserSignIn.settleUntil(() -> page.findViewById(R.id.rv_vip_types) != null
                && ((RecyclerView) page.findViewById(R.id.rv_vip_types)).getAdapter() != null);
        RecyclerView offers = page.findViewById(R.id.rv_vip_types);
        assertEquals(2, offers.getAdapter().getItemCount());

        ((ViewGroup) page.findViewById(R.id.pay_button_layout)).getChildAt(0).performClick();
        // Gives the pay flow time to reach its unpaid outcome before the checks run.
        UserSignIn.settle();

        // The VIP state is read through UserManager, with the page as its context.
        assertFalse(UserManager.getInstance().isVipUser(page));
        assertFalse(page.isFinishing());
    }
}
