package com.torlebex.qmuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmuser.ui.VerifyCodeInputActivity;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
     * Runs the main looper (100 ms of its clock a turn) until {@code done} holds, giving the io
     * threads up to 30 seconds; a loaded machine answers late. Then it lets the tap guard's window
     * pass, as a person's next tap would.
     */
    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickUtil.MIN_CLICK_INTERVAL));
                return;
            }
            Thread.sleep(20);
        } while (System.nanoTime() < end);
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
        // A signed-in code page closes itself.
        settleUntil(page::isFinishing);
    }

    /** The first view under root that matches; null when none does. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
