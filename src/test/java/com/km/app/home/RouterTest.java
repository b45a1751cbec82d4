/*
 * Checks the app's link routing under a plain Application. LinkNavigator.handle reports whether a
 * link matched, and RouteBuilder starts a route with added extras. Each outcome is read from the
 * shadow's queue of started activities. A null next intent proves that nothing else was started.
 */
package com.km.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torlebex.qmuser.UserCallManager;

import unnamed.AppContextHolder;
import unnamed.LinkNavigator;
import unnamed.RouteBuilder;

/**
 * A qmread:// link opens the screen its route table registers, with the link's parameters; an
 * app link (freereader://) goes to the handler of its authority.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {

    @Test
    public void linkOpensRegisteredScreenWithItsParameters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Each query parameter becomes a string extra, so level arrives as "3", not as an int.
        assertTrue(LinkNavigator.create(activity, false, false).handle("qmread://main/my-level?from=shelf&level=3"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.km.app.home.view.MyLevelActivity", started.getComponent().getClassName());
        assertEquals("shelf", started.getStringExtra("from"));
        assertEquals("3", started.getStringExtra("level"));
    }

    @Test
    public void requestExtrasWinOverLinkParametersAndUnknownLinksOpenNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The trailing slash still matches the level-desc route. The builder's "from" replaces the
        // link's from=link, and putInt keeps its value an int extra.
        assertTrue(new RouteBuilder(activity, "qmread://main/level-desc/?from=link")
                .putString("from", "caller").putInt("INTENT_HOME_PAGE", 2).start());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.km.app.home.view.LevelDescriptionActivity", started.getComponent().getClassName());
        assertEquals("caller", started.getStringExtra("from"));
        assertEquals(2, started.getIntExtra("INTENT_HOME_PAGE", -1));

        // An unknown path and an unknown scheme both return false.
        assertFalse(LinkNavigator.create(activity, false, false).handle("qmread://main/no-such-page"));
        assertFalse(LinkNavigator.create(activity, false, false).handle("otherapp://main/my-level"));
        // Neither refused link queued any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void authorityLinkGoesToItsModulesHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The freereader authority picks the handler, and the param value is raw JSON left
        // unencoded in the query.
        assertTrue(LinkNavigator.create(activity, false, false)
                .handle("freereader://book_store_page?param={\"id\":\"1\",\"type\":\"2\",\"title\":\"男生\"}"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torlebex.qmbook.store.view.BookStoreSubPageActivity", started.getComponent().getClassName());

        // An authority with no handler returns false and starts nothing.
        assertFalse(LinkNavigator.create(activity, false, false).handle("freereader://no_such_page"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The bind-phone route's interceptor asks a signed-out user to sign in; the screen opens after. */
    @Test
    public void routeInterceptorRunsBeforeItsScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the shared app context to this test's application before the route starts.
        AppContextHolder.init(activity.getApplication());

        assertTrue(new RouteBuilder(activity, "qmread://user/bind-phone").putString("EXTRA_BIND_FROM", "test").start());
        assertEquals("com.torlebex.qmuser.ui.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only the sign-in screen started; the bind-phone screen is held back.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Reporting the login call as succeeded resumes the held route. The route then starts the
        // bind-phone screen with the extra given to the builder.
        UserCallManager.getInstance().succeedUserCall("login");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torlebex.qmuser.ui.BindPhoneActivity", started.getComponent().getClassName());
        assertEquals("test", started.getStringExtra("EXTRA_BIND_FROM"));
    }
}
