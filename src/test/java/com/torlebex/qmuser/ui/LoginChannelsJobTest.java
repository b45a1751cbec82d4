/*
 * Robolectric tests of the login page and the login dialog, each run against its own
 * BackendServer. They check the phone login page's agreement prompt and tick, the spacing and
 * editing of the phone number field, and WeChat authorisation from both screens. openLoginPage
 * reaches LoginActivity the way a link does: it hands the login route to LinkNavigator from a bare
 * host activity and builds the page from the intent that was recorded. installWeChat, called first
 * in both WeChat tests, registers a package named com.tencent.mm whose signature is read from the
 * WeChat SDK. The sign-in test then plays WeChat's side, sending an authorisation answer to
 * WXEntryActivity and waiting until the user is signed in.
 */
package com.torlebex.qmuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.ui.dialog.LoginOrBindPrivacyDialog;
import com.torlebex.qmuser.ui.widget.OneClickLoginView;
import com.torlebex.qmuser.ui.widget.PhoneNumberEditText;
import com.xk.qreader.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.BackendServer;
import unnamed.AuthHelperProvider;
import unnamed.LinkNavigator;
import unnamed.NetworkStateManager;

/**
 * The WeChat way in on the login page and the login dialog: the WeChat button asks WeChat
 * (installed here) to authorise, and WeChat's answer to the app's entry activity signs the user
 * in. The phone login page's agreement prompt says what to agree to, and its tick shows whether it
 * is ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChannelsJobTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        UserSignIn.forgetEarlierTaps();
        // Only the call's effect matters here; its result is dropped.
        NetworkStateManager.isNetworkAvailable();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qreader.server");
    }

    private static LoginActivity openLoginPage() throws InterruptedException {
        // The plain Activity only serves as the context the link is handled from; Robolectric
        // records the intent it starts instead of launching anything.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // handle returns true when the route is taken, so a route that stops matching fails here
        // and not later as a null intent.
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/login"));
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The page is settled before it is returned, so callers start from a page that has
        // finished loading.
        UserSignIn.settle();
        return page;
    }

    @Test
    public void thePhoneLoginPagesAgreementPromptShowsItsTextAndTheTickBothStates() throws Exception {
        LoginActivity page = openLoginPage();
        View phone = page.adapter.getPhoneNumberLoginView();
        // Unticked, 获取验证码 first asks for the agreement, in words.
        ((EditText) phone.findViewById(R.id.login_msg_phone_et)).setText("13800000000");
        phone.findViewById(R.id.get_verify_code).performClick();
        // Idling the main looper runs whatever the click posted before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView prompt = page.getDialogHelper().getDialog(LoginOrBindPrivacyDialog.class).mTVContent;
        assertTrue(prompt.isShown());
        assertTrue(prompt.getText().toString().startsWith("登录前请您先阅读并同意《用户协议》"));

        ImageView tick = phone.findViewById(R.id.iv_app_phone_user_policy_select);
        // getCurrent() gives the drawable in use for the view's current state, so an instance
        // other than the one before the click shows that the selector switched images.
        Drawable unticked = tick.getDrawable().getCurrent();
        tick.performClick();
        assertTrue(tick.isSelected());
        assertNotSame(unticked, tick.getDrawable().getCurrent());
    }

    @Test
    public void digitsTypedOverTheSelectedEndOfAFullNumberReplaceIt() throws Exception {
        LoginActivity page = openLoginPage();
        PhoneNumberEditText number = page.adapter.getPhoneNumberLoginView().findViewById(R.id.login_msg_phone_et);
        number.setText("13800000000");
        // The field groups the digits 3-4-4 with spaces, so the text is 13 characters long.
        // Indices 9 to 13 select the last four digits, the 0000 after the second space.
        assertEquals("138 0000 0000", number.getText().toString());
        // The last four digits selected and typed over with 8001.
        number.requestFocus();
        // The field takes focus first so that the key events below reach it and edit the
        // selection.
        number.setSelection(9, 13);
        // Each key goes in as a down and up pair. Typed over the selection, 8001 replaces 0000,
        // and getPhoneNumber returns the digits without the spaces.
        for (int key : new int[]{KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1}) {
            number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("13800008001", number.getPhoneNumber());
    }

    /**
     * WeChat is installed, signed as the SDK expects.
     */
    private static Application installWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The expected signature is read by reflection from the SDK's own private static field, so
        // the test does not hold a copy of the value.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // The shadow package manager now reports a com.tencent.mm package with that signature.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        return app;
    }

    @Test
    public void weChatAuthorisationSignsIn() throws Exception {
        Application app = installWeChat();

        LoginActivity page = openLoginPage();
        // The agreement tick is set before the WeChat button is tapped.
        page.findViewById(R.id.iv_app_phone_user_policy_select).performClick();
        page.findViewById(R.id.bt_login_weixin).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // with getNextStartedActivity.
        UserSignIn.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the extras sent to WeChat so that its state can be echoed
        // back in the answer.
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());

        // WeChat answers with a code for the state it was given, as its SDK sends answers.
        SendAuth.Resp resp = new SendAuth.Resp();
        // The answer is built as a success carrying a code, and its state is copied from the
        // request it answers.
        resp.errCode = 0;
        resp.code = "wx-code-1";
        resp.state = req.state;
        // Args name the app's own package and WXEntryActivity as the target. send records the
        // start of that activity, and the next lines build WXEntryActivity from the recorded
        // intent.
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.targetClassName = WXEntryActivity.class.getName();
        answer.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        answer.bundle = new android.os.Bundle();
        // The response is written into the bundle first, and the token key is added after it,
        // before sending.
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, answer);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The wait ends once AuthHelperProvider reports a signed-in user; the assertion after it
        // makes a wait that ended some other way fail.
        UserSignIn.settleUntil(AuthHelperProvider::isLogin);

        assertTrue(AuthHelperProvider.isLogin());
    }

    @Test
    public void theLoginDialogsWeChatButtonAsksWeChatOnceAgreed() throws Exception {
        Application app = installWeChat();
        LoginDialogActivity page = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        UserSignIn.settle();
        OneClickLoginView oneClick = page.adapter.getOneClickLoginView();

        // As on the login page, the policy tick comes first; only the package of the started
        // intent is checked, not its extras.
        oneClick.policySelectImage.performClick();
        oneClick.wechatLoginImage.performClick();
        UserSignIn.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
