package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClickUtilTest {

    /**
     * A repeated tap within the window is dropped and does not move the window on; taps on another
     * view are timed apart.
     */
    @Test
    public void tapsWithinTheWindowAreDroppedWithoutExtendingIt() {
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));

        assertFalse(ClickGuard.isViewFastClick(first));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertTrue(FastClickChecker.isViewFastClick(first));
        assertFalse(ClickUtil.isFastClick(second));
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        assertFalse(ClickThrottle.isViewFastClick(first));
    }

    /** A tap that went through goes through again while it is handled; the next tap is dropped. */
    @Test
    public void oneTapAskedTwiceGoesThroughOnce() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertFalse(ClickGuard.isFastClick());
        assertFalse(ClickGuard.isFastClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ClickGuard.isFastClick());
    }
}
