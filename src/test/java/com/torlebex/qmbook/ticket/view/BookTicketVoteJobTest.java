package com.torlebex.qmbook.ticket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalsavel.reader.home.viewmodel.HomeViewModel;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.finalchapter.view.FinalChapterActivity;
import com.torlebex.qmbook.widget.KMButton;
import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.ConfigManager;
import unnamed.RouteBuilder;
import unnamed.UserManager;

/**
 * The final chapter page's 投票 opens the book's ticket page; a signed-out reader's vote there
 * asks for the sign-in first and then goes on. Each vote gives the book a ticket of the reader's
 * two, and the final chapter page shows the book's new count on its button; with none left the
 * next vote is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTicketVoteJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        UserSignIn.forgetEarlierTaps();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        System.clearProperty("qreader.server");
        server.stop();
    }

    @Test
    public void aVoteFromTheFinalChapterRaisesTheBooksCountUntilNoTicketsAreLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home's delayed config opens the ticket entries.
        new HomeViewModel().requestDelayConfig();
        UserSignIn.settleUntil(() -> ConfigManager.getInstance().isTicketEntranceOpen());

        // The reader opens the final chapter page with the book's tickets from its config.
        new RouteBuilder(app, "qmread://book/end").putString("INTENT_BOOK_ID", "100001")
                .putString("INTENT_BOOK_TITLE", "雾港灯塔").putString("INTENT_BOOK_TICKET_SWITCH", "1")
                .putString("MONTH_TICKET_NUM", "3").start();
        FinalChapterActivity page = Robolectric.buildActivity(FinalChapterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        UserSignIn.settleUntil(() -> page.findViewById(R.id.btn_ticket) != null);
        KMButton ticketButton = page.findViewById(R.id.btn_ticket);
        assertEquals("(3票)", ticketButton.subTitleView.getText().toString());

        ticketButton.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(201, opened.requestCode);
        assertEquals(BookTicketLightThemeActivity.class.getName(), opened.intent.getComponent().getClassName());
        BookTicketLightThemeActivity ticketPage = Robolectric.buildActivity(BookTicketLightThemeActivity.class,
                opened.intent).setup().get();
        UserSignIn.settleUntil(() -> ticketPage.ticket != null);
        assertEquals("本书月票 3 票", text(ticketPage, R.id.tv_ticket_count));
        assertEquals("你还有 2 张月票", text(ticketPage, R.id.tv_remain_ticket));

        // Signed out, the vote asks for the sign-in.
        ticketPage.findViewById(R.id.btn_vote).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));

        // Signed in, the vote asked for goes on; the next gives the last ticket.
        UserSignIn.signIn("13800000000");
        UserSignIn.settleUntil(() -> ticketPage.votedNum == 1);
        assertEquals("本书月票 4 票", text(ticketPage, R.id.tv_ticket_count));
        ticketPage.findViewById(R.id.btn_vote).performClick();
        UserSignIn.settleUntil(() -> ticketPage.votedNum == 2);
        assertEquals("本书月票 5 票", text(ticketPage, R.id.tv_ticket_count));
        assertEquals("你还有 0 张月票", text(ticketPage, R.id.tv_remain_ticket));

        // With none left the server refuses the next vote; the count stays.
        ticketPage.findViewById(R.id.btn_vote).performClick();
        UserSignIn.settleUntil(() -> "你的月票已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("你的月票已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ticketPage.votedNum);

        ticketPage.finish();
        shadowOf(page).receiveResult(opened.intent, shadowOf(ticketPage).getResultCode(), shadowOf(ticketPage).getResultIntent());
        assertEquals("(5票)", ticketButton.subTitleView.getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
