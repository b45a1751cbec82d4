/*
 * Robolectric tests of binding and changing the account's phone, each run against its own
 * BackendServer and starting from a user signed in through UserSignIn. Pages are reached as the
 * app reaches them: a link or a LoginNavigator call from a bare host activity, then each page
 * built from the intent the previous one recorded. UserSignIn.settleUntil waits for the next
 * intent, a toast or the page finishing. AccountInfo is read after each flow to see which phone
 * the account holds. The last test opens the new-number page directly and checks that it refuses
 * the change.
 */
package com.torlebex.qmuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;
import com.torlebex.qmuser.view.AccountManagerActivity;
import com.torlebex.qmuser.view.RebindPhoneActivity;
import com.torlebex.qmuser.view.VerifyPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.AccountInfo;
import unnamed.LinkNavigator;
import unnamed.LoginNavigator;

/**
 * Binding a phone: the bind-phone link of a signed-in user opens the bind page; its phone tab
 * asks for a code for the number typed and opens the code page, whose six digits bind the number.
 * Changing it: the account page's phone row opens the check of the bound phone, whose code opens
 * the page for the new number; its code binds the new number, which then signs in to the account.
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
        // The bind-phone link must be taken, and the intent it records must open
        // BindPhoneActivity.
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/bind-phone"));
        Intent bindIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        UserSignIn.settle();
        EditText phone = bind.findViewById(R.id.login_msg_phone_et);
        phone.setText("13900001111");
        // Asking for a code starts the code page asynchronously, so the wait watches the bind
        // page's recorded intents.
        bind.findViewById(R.id.get_verify_code).performClick();
        UserSignIn.settleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);

        Intent codeIntent = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindVerifyCodeInputActivity.class.getName(), codeIntent.getComponent().getClassName());
        BindVerifyCodeInputActivity code = Robolectric.buildActivity(BindVerifyCodeInputActivity.class, codeIntent).setup().get();
        ((VerificationCodeView) code.findViewById(R.id.input_verify_code)).getEditText().setText("654321");
        // All six digits are set at once and no button is tapped; the page finishing is what ends
        // the wait.
        UserSignIn.settleUntil(code::isFinishing);

        // The account now carries the number typed on the bind page.
        assertEquals("13900001111", AccountInfo.getPhone());
        assertTrue(code.isFinishing());
    }

    /** Taps the page's send-code link and waits for the toast that the code was sent. */
    private static void askCode(Activity page) throws Exception {
        // The reset keeps a toast from an earlier step from ending the wait.
        ShadowToast.reset();
        page.findViewById(R.id.tv_bind_msg_phone_vercode).performClick();
        // The wait is on this exact text, so any other toast leaves it waiting.
        UserSignIn.settleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifiedPhoneIsChangedForANewOne() throws Exception {
        UserSignIn.signIn("13812345678");
        // The id is kept so that, after the change, signing in with the new number can be checked
        // against the same account.
        String accountId = AccountInfo.getAccountId();
        assertEquals("13812345678", AccountInfo.getPhone());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/account"));
        Activity account = Robolectric.buildActivity(AccountManagerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UserSignIn.settle();
        // The phone row starts VerifyPhoneActivity at once, so its intent is read without a wait.
        account.findViewById(R.id.ll_user_phone_number).performClick();

        // The bound phone shows masked; its code opens the page for the new number.
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        // Masking keeps the first three and last four digits: 13812345678 shows as 138****5678.
        assertEquals("138****5678", ((EditText) verify.findViewById(R.id.et_input_phone_number)).getText().toString());
        askCode(verify);
        ((EditText) verify.findViewById(R.id.et_bind_msg_vercode)).setText("246810");
        // The confirm button must be enabled with the code typed.
        assertTrue(verify.findViewById(R.id.confirm_bind_btn).isEnabled());
        verify.findViewById(R.id.confirm_bind_btn).performClick();
        // Confirming the code opens the page for the new number, and the wait runs until that
        // intent is recorded.
        UserSignIn.settleUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent rebindIntent = shadowOf(verify).getNextStartedActivity();
        assertEquals(RebindPhoneActivity.class.getName(), rebindIntent.getComponent().getClassName());

        RebindPhoneActivity rebind = Robolectric.buildActivity(RebindPhoneActivity.class, rebindIntent).setup().get();
        ((EditText) rebind.findViewById(R.id.et_input_phone_number)).setText("13900002222");
        // askCode runs after the new number is typed into the field.
        askCode(rebind);
        ((EditText) rebind.findViewById(R.id.et_bind_msg_vercode)).setText("135790");
        rebind.findViewById(R.id.confirm_bind_btn).performClick();
        // The rebind page finishes once the new number is bound.
        UserSignIn.settleUntil(rebind::isFinishing);

        assertTrue(rebind.isFinishing());
        assertEquals("13900002222", AccountInfo.getPhone());
        // Signing in with the new number must reach the account whose id was saved before the
        // change.
        UserSignIn.signIn("13900002222");
        assertEquals(accountId, AccountInfo.getAccountId());
    }

    @Test
    public void newPhoneWithoutTheBoundOnesCheckIsRefused() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The page for the new number, opened with a code that verified nothing.
        LoginNavigator.openBindResult(host, "111111");
        RebindPhoneActivity rebind = Robolectric.buildActivity(RebindPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) rebind.findViewById(R.id.et_input_phone_number)).setText("13900002222");
        ((EditText) rebind.findViewById(R.id.et_bind_msg_vercode)).setText("135790");
        // The reset means only the refusal's toast can end the wait.
        ShadowToast.reset();
        rebind.findViewById(R.id.confirm_bind_btn).performClick();
        UserSignIn.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请先验证原手机号", ShadowToast.getTextOfLatestToast());
        // The page stays open and the account keeps its original phone.
        assertFalse(rebind.isFinishing());
        assertEquals("13812345678", AccountInfo.getPhone());
    }
}
