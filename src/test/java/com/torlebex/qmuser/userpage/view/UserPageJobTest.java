package com.torlebex.qmuser.userpage.view;

import static org.junit.Assert.assertEquals;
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
import unnamed.AccountInfo;
import unnamed.LoginNavigator;

/**
 * A reader's page: opened by another signed-in user through the user-home route, it shows the
 * name the server has for that reader.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageJobTest {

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
    public void otherReadersPageShowsTheirName() throws Exception {
        UserSignIn.signIn("13800000001");
        String readerId = AccountInfo.getAccountId();
        String readerName = AccountInfo.getNickname();
        UserSignIn.signIn("13800000002");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.startUserHomePage(host, readerId, "");
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UserSignIn.settleUntil(() -> page.nicknameView != null && page.nicknameView.length() > 0);

        assertEquals(readerName, page.nicknameView.getText().toString());
    }
}
