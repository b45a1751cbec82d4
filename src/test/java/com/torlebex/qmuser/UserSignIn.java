package com.torlebex.qmuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torlebex.qmuser.ui.VerifyCodeInputActivity;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.ClickUtil;
import unnamed.LoginNavigator;
import unnamed.NetworkStateManager;

/**
 * For the user part's job tests: signs in through the app's own code page (any six digits with
 * the backend replacement running), and lets the main looper and the io threads settle.
 */
public final class UserSignIn {

    private UserSignIn() {
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The fast-click guard keeps the last tap time statically; an earlier test's clock would
     * block this test's taps.
     */
    public static void forgetEarlierTaps() throws ReflectiveOperationException {
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    public static void signIn(String phone) throws Exception {
        forgetEarlierTaps();
        // The first ask starts the app's own network check; pages ask it before each request.
        NetworkStateManager.isNetworkAvailable();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openVerificationPage(host, phone, false, false);
        VerifyCodeInputActivity page = Robolectric.buildActivity(VerifyCodeInputActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((VerificationCodeView) page.findViewById(R.id.input_verify_code)).getEditText().setText("123456");
        settle();
    }
}
