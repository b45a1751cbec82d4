package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ticket.view.BookTicketLightThemeActivity;
import com.torlebex.qmbook.ticket.view.ObtainTicketReminderView;
import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import unnamed.AppConstants;
import unnamed.ReaderPreferences;
import unnamed.UserManager;

/**
 * A signed-in reader who still holds tickets (the book config's ticket section) is reminded at
 * the reader's top, once a day; a tap on the reminder opens the book's ticket page.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketReminderJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        // Past the first start, whose guide keeps the reader's top views hidden.
        ReaderPreferences.getInstance().putBoolean("is_first_start", false);
        ReaderPreferences.getInstance().remove(AppConstants.GuidedKeys.obtainTicketReminderDateKey);
    }

    @After
    public void tearDown() {
        ReaderPreferences.getInstance().remove("is_first_start");
        UserManager.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        System.clearProperty("qreader.server");
        server.stop();
    }

    /** The reminder, once the book's ticket answer (fetched off the main thread) has reached it. */
    private static ObtainTicketReminderView reminder(FBReader reader) throws InterruptedException {
        ObtainTicketReminderView view = null;
        for (int i = 0; i < 200 && (view == null || view.ticketIntentEntity == null); i++) {
            ReaderScreens.run(1);
            Thread.sleep(50);
            view = (ObtainTicketReminderView) UserSignIn.find(reader.getWindow().getDecorView(), v -> v instanceof ObtainTicketReminderView);
        }
        return view;
    }

    @Test
    public void theReminderShowsAndATapOpensTheBooksTicketPage() throws Exception {
        UserSignIn.signIn("13800000000");
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);
        ObtainTicketReminderView reminder = reminder(reader);
        assertEquals("100001", reminder.ticketIntentEntity.getBookId());
        assertEquals(View.VISIBLE, reminder.getVisibility());

        ReaderScreens.tap(reminder.findViewById(R.id.obtain_ticket_reminder_content));
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookTicketLightThemeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100001", intent.getStringExtra("INTENT_BOOK_ID"));
        assertEquals("reader", intent.getStringExtra("EXTRA_BIND_FROM"));
        assertEquals(View.GONE, reminder.getVisibility());

        // Once a day: the next book opened today is not reminded again.
        reader = ReaderScreens.open("100002");
        reminder = reminder(reader);
        ReaderScreens.run(10);
        assertEquals("100002", reminder.ticketIntentEntity.getBookId());
        assertEquals(View.GONE, reminder.getVisibility());
    }
}
