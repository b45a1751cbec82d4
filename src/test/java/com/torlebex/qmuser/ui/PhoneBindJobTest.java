package com.torlebex.qmuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;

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
 * Binding a phone: the bind-phone link of a signed-in user opens the bind page; its phone tab
 * asks for a code for the number typed and opens the code page, whose six digits bind the number.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindJobTest {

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
    public void typedNumberAndCodeBindThePhone() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/bind-phone"));
        Intent bindIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        UserSignIn.settle();
        EditText phone = bind.findViewById(R.id.login_msg_phone_et);
        phone.setText("13900001111");
        bind.findViewById(R.id.get_verify_code).performClick();
        UserSignIn.settleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);

        Intent codeIntent = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindVerifyCodeInputActivity.class.getName(), codeIntent.getComponent().getClassName());
        BindVerifyCodeInputActivity code = Robolectric.buildActivity(BindVerifyCodeInputActivity.class, codeIntent).setup().get();
        ((VerificationCodeView) code.findViewById(R.id.input_verify_code)).getEditText().setText("654321");
        UserSignIn.settleUntil(code::isFinishing);

        // The account now carries the number typed on the bind page.
        assertEquals("13900001111", AccountInfo.getPhone());
        assertTrue(code.isFinishing());
    }
}
