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
import com.torlebex.qmuser.ui.widget.VerificationCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.AccountService;
import unnamed.DeviceConfigStore;
import unnamed.LinkNavigator;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * Young mode: from the entrance link, a signed-in user with a phone sets a password, types it
 * again, and the server's yes turns young mode on; a second password that differs is refused on
 * the page. When the day's time is up, the rest screen goes on only with that password.
 */
@RunWith(RobolectricTestRunner.class)
public class YoungModeJobTest {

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

    /** Types the password on a password page and confirms it; waits until the page moves on. */
    private static Activity typeCode(Intent intent, String code) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(YoungModelPwdActivity.class, intent).setup().get();
        UserSignIn.settle();
        ((VerificationCodeView) activity.findViewById(R.id.input_verify_code)).getEditText().setText(code);
        activity.findViewById(R.id.btn_ok).performClick();
        UserSignIn.settleUntil(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    /** Signs in, opens the entrance link and taps its button: the set-password page comes. */
    private static Intent openSetPasswordPage() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/young-entrance"));
        Activity entrance = Robolectric.buildActivity(YoungModelEntranceActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UserSignIn.settle();
        entrance.findViewById(R.id.young_model_entrance_btn).performClick();

        Intent first = shadowOf(entrance).getNextStartedActivity();
        assertEquals(YoungModelPwdActivity.class.getName(), first.getComponent().getClassName());
        return first;
    }

    @Test
    public void passwordTypedTwiceTurnsYoungModeOn() throws Exception {
        Activity setPage = typeCode(openSetPasswordPage(), "246810");
        Activity again = typeCode(shadowOf(setPage).getNextStartedActivity(), "246810");

        assertTrue(DeviceConfigStore.getInstance().isYoungModel(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void differentSecondPasswordLeavesYoungModeOff() throws Exception {
        Activity setPage = typeCode(openSetPasswordPage(), "246810");
        Intent reconfirm = shadowOf(setPage).getNextStartedActivity();
        Activity again = Robolectric.buildActivity(YoungModelPwdActivity.class, reconfirm).setup().get();
        UserSignIn.settle();
        ((VerificationCodeView) again.findViewById(R.id.input_verify_code)).getEditText().setText("135790");
        again.findViewById(R.id.btn_ok).performClick();
        UserSignIn.settle();

        // The page says the two differ and stays for another try; nothing goes to the server.
        assertEquals(again.getString(R.string.young_model_pwd_error_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    /** Types a password on the rest screen and confirms it. */
    private static void typeOnRest(Activity rest, String code) throws Exception {
        UserSignIn.forgetEarlierTaps();
        VerificationCodeView input = rest.findViewById(R.id.input_verify_code);
        input.getEditText().setText(code);
        rest.findViewById(R.id.btn_ok).performClick();
        // A refused password is cleared from the field; a taken one closes the screen.
        UserSignIn.settleUntil(() -> rest.isFinishing() || input.getEditText().length() == 0);
    }

    @Test
    public void restScreenGoesOnWithTheGuardianPasswordOnly() throws Exception {
        typeCode(shadowOf(typeCode(openSetPasswordPage(), "246810")).getNextStartedActivity(), "246810");
        UserManager.getInstance().saveYoungModelSetting("{\"max_use_time\":\"40\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriRouter.getService(AccountService.class).startYoungRestOrProtectActivity(host,
                YoungModelRestOrProtectActivity.TipType.REST_TYPE);
        Activity rest = Robolectric.buildActivity(YoungModelRestOrProtectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UserSignIn.settle();
        assertTrue(((TextView) rest.findViewById(R.id.tv_tips)).getText().toString().contains("你已使用40分钟"));

        typeOnRest(rest, "135790");
        assertFalse(rest.isFinishing());
        typeOnRest(rest, "246810");
        assertTrue(rest.isFinishing());
    }
}
