package com.torlebex.qmuser.notification.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import unnamed.LinkNavigator;

/**
 * Messages: the message link opens the notices page, whose first tab lists the system notices
 * the server keeps for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgNoticeJobTest {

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
    public void systemTabListsTheUsersNotices() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/message"));
        MsgNoticeActivity page = Robolectric.buildActivity(MsgNoticeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        MsgNoticeSystemView system = (MsgNoticeSystemView) page.pagerAdapter.getItem(0);
        UserSignIn.settleUntil(() -> system.listAdapter.getCount() > 0);

        assertEquals(1, system.listAdapter.getCount());
    }
}
