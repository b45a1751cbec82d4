package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import unnamed.AccountInfo;
import unnamed.LinkNavigator;

/**
 * Account: the account link shows the signed-in user's id; its security row opens the security
 * page, whose account deletion row opens the deletion page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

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
    public void securityRowLeadsToAccountDeletion() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/account"));
        Activity account = Robolectric.buildActivity(AccountManagerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UserSignIn.settle();
        String id = ((TextView) account.findViewById(R.id.tv_account_id)).getText().toString();
        assertFalse(id.isEmpty());
        assertEquals(AccountInfo.getAccountId(), id);

        account.findViewById(R.id.ll_account_security).performClick();
        Intent security = shadowOf(account).getNextStartedActivity();
        assertEquals(AccountSecurityActivity.class.getName(), security.getComponent().getClassName());
        Activity securityPage = Robolectric.buildActivity(AccountSecurityActivity.class, security).setup().get();
        UserSignIn.settle();
        securityPage.findViewById(R.id.ll_setting_account_logout).performClick();
        assertEquals(LogoutAccountActivity.class.getName(),
                shadowOf(securityPage).getNextStartedActivity().getComponent().getClassName());
    }
}
