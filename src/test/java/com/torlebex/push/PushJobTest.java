/*
 * Checks push handling in Robolectric. One test hands a message straight to the push SDK's message
 * handler, then follows the notification's content intent into UmengPushActivity and on to home.
 * The other starts QMPushActivity with a url extra and polls for the screen it opens. Started
 * intents are read from shadows rather than launched.
 */
package com.torlebex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.km.app.basic.AboutBasicActivity;
import com.dalsavel.reader.umengpush.UmengPushActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import unnamed.PageRouter;
import unnamed.SdkInitializer;

/**
 * Push as the start sets it up once the privacy terms are agreed: a message that arrives is
 * shown as a notification, and tapping it opens the app on the screen its link names; a
 * message a maker's button opens (QMPushActivity) routes its link while the app runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void arrivedMessageShowsAndItsTapOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialisation runs first. The message is then passed to the agent's handler directly
        // instead of arriving as a delivered push.
        SdkInitializer.init();
        UMessage message = new UMessage();
        message.title = "新章节更新";
        message.text = "你追的书更新了";
        message.extra = new HashMap<>();
        // The link goes in the extras under the key taskcenter and is expected back unchanged on
        // the home intent.
        message.extra.put("taskcenter", "qmread://main/my-level");
        PushAgent.getInstance(app).messageHandler.handleMessage(app, message);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification; a second would mean the message was shown twice.
        assertEquals(1, shown.size());
        assertEquals("新章节更新", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(UmengPushActivity.class.getName(), tap.getComponent().getClassName());
        UmengPushActivity click = Robolectric.buildActivity(UmengPushActivity.class, tap).setup().get();
        Intent home = shadowOf(click).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The link reaches home as the EXTRA_HOME_SCHEME extra, not as the intent's data.
        assertEquals("qmread://main/my-level", home.getStringExtra(PageRouter.EXTRA_HOME_SCHEME));
    }

    @Test
    public void buttonMessageRoutesItsLinkWhileTheAppRuns() throws Exception {
        // The app runs: one of its screens is open.
        Robolectric.buildActivity(AboutBasicActivity.class).setup();
        // Drops intents left by the opened screen, so the first intent polled below comes from the
        // push activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent button = new Intent(RuntimeEnvironment.getApplication(), QMPushActivity.class)
                .putExtra("url", "qmread://main/level-desc");
        QMPushActivity push = Robolectric.buildActivity(QMPushActivity.class, button).setup().get();
        Intent next = null;
        // Up to 100 rounds of idling plus 30 ms sleeps, about three seconds, to allow routing that
        // completes after setup returns.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(30);
            }
        }
        assertNotNull(next);
        assertEquals("com.km.app.home.view.LevelDescriptionActivity", next.getComponent().getClassName());
        // The push activity is expected to finish itself once it has routed the link.
        assertEquals(true, push.isFinishing());
    }
}
