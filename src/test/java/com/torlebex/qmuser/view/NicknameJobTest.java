package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.view.dialog.RightsModifyConfirmDialog;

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
 * Base info: the modify-nickname link opens the nickname page; a new name is checked by the
 * server, confirmed in the dialog, saved, and shown as the user's nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class NicknameJobTest {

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
    public void confirmedNameBecomesTheNickname() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/modify-nickname"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ModifyNicknameActivity page = Robolectric.buildActivity(ModifyNicknameActivity.class, intent).setup().get();
        UserSignIn.settle();

        ((EditText) page.findViewById(R.id.nick_name_editor)).setText("新书友");
        page.findViewById(R.id.btn_sure).performClick();
        UserSignIn.settleUntil(() -> page.getDialogHelper().getDialog(RightsModifyConfirmDialog.class) != null);
        RightsModifyConfirmDialog dialog = page.getDialogHelper().getDialog(RightsModifyConfirmDialog.class);
        dialog.mTVRight.performClick();
        UserSignIn.settleUntil(page::isFinishing);

        assertEquals("新书友", AccountInfo.getNickname());
        assertTrue(page.isFinishing());
    }
}
