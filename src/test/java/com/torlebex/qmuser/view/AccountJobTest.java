/*
 * Robolectric tests of the account pages, each run against its own BackendServer and acting on a
 * user signed in with one phone number. The first test follows the account link to
 * AccountManagerActivity and compares the id shown there with AccountInfo. It then follows the
 * security row and the deletion row, checking only which activity each click starts. The second
 * test walks through the whole deletion: the notice, the code page and the result page, then a new
 * sign-in by code, where a dialog offers to give the deletion up. The renounce page then leaves
 * the account usable again.
 */
package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.ui.VerifyCodeInputActivity;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import unnamed.AccountInfo;
import unnamed.AuthHelperProvider;
import unnamed.LinkNavigator;
import unnamed.LoginNavigator;

/**
 * Account: the account link shows the signed-in user's id; its security row opens the security
 * page, whose account deletion row opens the deletion page. There the bound phone's code applies
 * for the deletion and signs the user out; signing in again offers to take it back, and the
 * renounce page does.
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

    /**
     * A single number is used to apply for the deletion and to sign in twice afterwards, so every
     * step acts on the same account.
     */
    private static final String PHONE = "13812345678";

    @Test
    public void securityRowLeadsToAccountDeletion() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/account"));
        Activity account = Robolectric.buildActivity(AccountManagerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UserSignIn.settle();
        String id = ((TextView) account.findViewById(R.id.tv_account_id)).getText().toString();
        // Checking for a non-empty id first keeps the test from passing when both the page and
        // AccountInfo give an empty id.
        assertFalse(id.isEmpty());
        assertEquals(AccountInfo.getAccountId(), id);

        account.findViewById(R.id.ll_account_security).performClick();
        // The security row starts its activity at once, so the intent is read without a wait.
        Intent security = shadowOf(account).getNextStartedActivity();
        assertEquals(AccountSecurityActivity.class.getName(), security.getComponent().getClassName());
        Activity securityPage = Robolectric.buildActivity(AccountSecurityActivity.class, security).setup().get();
        UserSignIn.settle();
        securityPage.findViewById(R.id.ll_setting_account_logout).performClick();
        assertEquals(LogoutAccountActivity.class.getName(),
                shadowOf(securityPage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingInAgainRenouncesTheDeletion() throws Exception {
        // Signed in, the bound phone's code applies for the deletion.
        UserSignIn.signIn(PHONE);
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // The deletion notice is opened through LoginNavigator, and its page is built from the
        // intent recorded on start.
        LoginNavigator.openAccountLogout(start);
        LogoutAccountActivity notice = Robolectric.buildActivity(LogoutAccountActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // Content text in the notice shows the page has loaded and is ready for the apply click.
        UserSignIn.settleUntil(() -> notice.mTVAccountLogoutContent.length() > 0);
        notice.findViewById(R.id.apply_logout_account).performClick();

        Intent verify = shadowOf(notice).getNextStartedActivity();
        assertEquals(ApplyLogoutAccountActivity.class.getName(), verify.getComponent().getClassName());
        ApplyLogoutAccountActivity apply = Robolectric.buildActivity(ApplyLogoutAccountActivity.class, verify).setup().get();
        UserSignIn.settle();
        UserSignIn.forgetEarlierTaps();
        ((EditText) apply.findViewById(R.id.et_bind_msg_vercode)).setText("123456");
        apply.findViewById(R.id.confirm_bind_btn).performClick();
        // Confirming the code sends the deletion request, and the wait runs until the result
        // page's intent is recorded.
        UserSignIn.settleUntil(() -> shadowOf(apply).peekNextStartedActivity() != null);
        Intent result = shadowOf(apply).getNextStartedActivity();
        assertEquals(LogoutAccountResultActivity.class.getName(), result.getComponent().getClassName());
        Activity resultPage = Robolectric.buildActivity(LogoutAccountResultActivity.class, result).setup().get();
        assertEquals("注销申请已提交", ((TextView) resultPage.findViewById(R.id.tv_result_title)).getText().toString());
        // Submitting the deletion leaves the user signed out.
        assertFalse(AuthHelperProvider.isLogin());

        // Signing in again offers to take the deletion back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The code page is opened for the same phone, with both flags false.
        LoginNavigator.openVerificationPage(host, PHONE, false, false);
        VerifyCodeInputActivity code = Robolectric.buildActivity(VerifyCodeInputActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UserSignIn.forgetEarlierTaps();
        ((VerificationCodeView) code.findViewById(R.id.input_verify_code)).getEditText().setText("123456");
        // Typing the code is the only input; the wait runs until the dialog's right button is in
        // the decor view. While the dialog shows, the user is still signed out.
        UserSignIn.settleUntil(() -> code.getWindow().getDecorView()
                .findViewById(R.id.common_ui_dialog_btn_tv_right) != null);
        assertFalse(AuthHelperProvider.isLogin());
        // The code was right: the page shows no code error under the dialog.
        assertNotEquals(View.VISIBLE, code.errorTipsView.getVisibility());

        // The dialog's "give up the deletion" opens the renounce page, which takes it back.
        code.getWindow().getDecorView().findViewById(R.id.common_ui_dialog_btn_tv_right).performClick();
        // The dialog's button records the start of the renounce page, which is built from that
        // intent.
        Intent renounceIntent = shadowOf(code).getNextStartedActivity();
        RenounceLogoutActivity renounce = Robolectric.buildActivity(RenounceLogoutActivity.class, renounceIntent).setup().get();
        // The nickname text shows that the renounce page has loaded before its button is tapped.
        UserSignIn.settleUntil(() -> renounce.mTVNickname.length() > 0);
        UserSignIn.forgetEarlierTaps();
        renounce.findViewById(R.id.iv_renounce_logout).performClick();
        // The renounce page finishes once the deletion is taken back.
        UserSignIn.settleUntil(renounce::isFinishing);
        assertTrue(renounce.isFinishing());

        // The account stays: the next sign-in goes through.
        UserSignIn.signIn(PHONE);
        // A signed-in user after the new sign-in shows that the deletion no longer applies.
        assertTrue(AuthHelperProvider.isLogin());
    }
}
