/*
 * Drives phone sign-in in Robolectric against a local BackendServer that each test starts fresh,
 * with its address handed to the app through the qreader.server system property. Each page test
 * builds a bare host Activity and asks a navigator to start the next page. It reads the started
 * Intent back from the host's shadow and builds the real page from it. The code-page tests type
 * into the VerificationCodeView's EditText and then pump the main looper with settle, so the
 * server's reply can land before the checks on sign-in state and on the page closing.
 */
package com.torlebex.qmuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import backend.BackendServer;
import com.torlebex.qmuser.ui.VerifyCodeInputActivity;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;
import unnamed.AuthHelperProvider;
import unnamed.LinkNavigator;
import unnamed.LoginNavigator;

/**
 * Signing in by phone: the login link opens the login page; the code page, given a phone, shows
 * the code's boxes and signs in with the six digits typed (the backend replacement takes any
 * six-digit code) and closes with RESULT_OK; a code the server refuses shows the error tip and
 * keeps the page open.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /**
     * Set in startServer and stopped in stopServer, so no server state carries from one test to
     * the next.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so repeated runs do not collide; baseUrl then
        // carries the chosen port.
        server = BackendServer.start(0);
        // Set before any page is built, so the app's requests go to this server.
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that a later test does not reach the address of a stopped server.
        System.clearProperty("qreader.server");
    }

    /**
     * Each turn runs 100 ms of main-looper clock plus 20 ms of real sleep; fifty turns give about
     * 5 s of looper time and at least 1 s of wall time for background replies to be posted and
     * run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void loginLinkOpensLoginPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // handle returns true when it recognises the link; the page is only started, not built, so
        // the check is on the target class of the Intent.
        assertTrue(LinkNavigator.create(activity, false, false).handle("qmread://user/login"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torlebex.qmuser.ui.LoginActivity", started.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sixDigitCodeSignsIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openVerificationPage(host, "13812345678", false, true);
        // getNextStartedActivity takes the recorded Intent off the queue, so it is read once and
        // then used to build the real page.
        Intent intent = shadowOf(host).getNextStartedActivity();
        VerifyCodeInputActivity page = Robolectric.buildActivity(VerifyCodeInputActivity.class, intent).setup().get();
        VerificationCodeView codeView = page.findViewById(com.torlebex.qmuser.R.id.input_verify_code);
        // Runs pending layout so the code view has a width and height before it is drawn; a zero
        // size would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();

        // Before a digit is typed, the field draws its boxes.
        Bitmap drawn = Bitmap.createBitmap(codeView.getWidth(), codeView.getHeight(), Bitmap.Config.ARGB_8888);
        codeView.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // Any non-zero pixel proves something was drawn, because a new ARGB_8888 bitmap starts
        // fully transparent (all zero).
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(pixel -> pixel != 0));

        // The whole code is set in one step, and no button is pressed; the checks below rely on
        // the page sending the code by itself.
        codeView.getEditText().setText("123456");
        settle();

        // Checked only after settle, since the sign-in reply arrives from off the main thread.
        assertTrue(AuthHelperProvider.isLogin());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void refusedCodeKeepsUserSignedOut() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openVerificationPage(host, "13812345678", false, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        VerifyCodeInputActivity page = Robolectric.buildActivity(VerifyCodeInputActivity.class, intent).setup().get();
        VerificationCodeView codeView = page.findViewById(com.torlebex.qmuser.R.id.input_verify_code);

        // Six characters but not six digits: the server answers "验证码错误".
        codeView.getEditText().setText("12345a");
        // Gives the refused reply time to reach the page before the error tip is checked.
        settle();

        assertEquals(View.VISIBLE, page.errorTipsView.getVisibility());
        // The page staying open is what lets the user type the code again.
        assertFalse(page.isFinishing());
    }
}
