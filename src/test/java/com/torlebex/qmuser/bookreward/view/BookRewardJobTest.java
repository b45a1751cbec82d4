/*
 * Runs the book reward pages against a fresh local BackendServer. Where a test needs it, the test
 * first signs in through UserSignIn, starts a page with LoginNavigator from a bare host Activity,
 * and builds that page from the started Intent. Pages load their data from the server on io
 * threads, so each test waits with settleUntil on a field the page fills once the reply is bound.
 * It then checks the page's views or its view model's LiveData. The rank test runs signed out.
 */
package com.torlebex.qmuser.bookreward.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import unnamed.LoginNavigator;

/**
 * Book rewards: the reader's reward entry opens the reward page of a book, which shows the book
 * and the gifts the server offers for it; the reward list of a book shows its ranks, empty while
 * no reward was paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRewardJobTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, and the property set next tells the app where to find it.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that later tests do not point at the stopped server.
        System.clearProperty("qreader.server");
    }

    @Test
    public void rewardPageShowsTheBooksGifts() throws Exception {
        // Signs in through the code page first; signIn also resets the tap guard's stored time.
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The book id and the other arguments go into the started Intent; the host only records
        // that Intent.
        LoginNavigator.startRewardPage(host, "100001", "1", "reader");
        BookRewardActivity page = Robolectric.buildActivity(BookRewardActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits until the title view exists and has text, since the title is filled only after the
        // book data arrives.
        UserSignIn.settleUntil(() -> page.bookTitleText != null && page.bookTitleText.length() > 0);

        assertEquals("《雾港灯塔》", page.bookTitleText.getText().toString());
        // getGiftList holds pages of gifts; get(0) is the first page, and here it holds three
        // gifts.
        assertEquals(3, page.viewModel.getRewardInfoLiveData().getValue().getGiftList().get(0).size());
    }

    @Test
    public void oneTapOnAGiftChoosesItAndShowsItsCount() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.startRewardPage(host, "100001", "1", "reader");
        BookRewardActivity page = Robolectric.buildActivity(BookRewardActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Each link in this chain can be null until the reward data is bound, so every one is
        // checked before the first page's three rows are counted.
        UserSignIn.settleUntil(() -> page.rewardAdapterView != null
                && page.rewardAdapterView.giftPagerAdapter != null
                && page.rewardAdapterView.giftPagerAdapter.getFirstPage() != null
                && page.rewardAdapterView.giftPagerAdapter.getFirstPage().recyclerView.getChildCount() == 3);
        GiftListView gifts = page.rewardAdapterView.giftPagerAdapter.getFirstPage();

        // Taps the item layout of the second gift (adapter position 1), not its root view.
        gifts.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick();
        // Lets the redraw caused by the selection run before the cell is read again.
        UserSignIn.settle();

        // Looked up again rather than reused, because the rebind may give this position a
        // different view holder.
        View chosen = gifts.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        // isShown is true only when the view and every one of its ancestors are visible and
        // attached.
        assertTrue(chosen.findViewById(R.id.gift_info_layout2).isShown());
        assertTrue(chosen.findViewById(R.id.add_sub_view).isShown());
    }

    @Test
    public void rewardListShowsTheBooksRanks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // No sign-in comes before this, so the ranks load for a signed-out user.
        LoginNavigator.startRewardRankActivity(host, "100001", "1", false);
        BookRewardListActivity page = Robolectric.buildActivity(BookRewardListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The value stays null until the rank reply is posted; the server holds no paid rewards,
        // so both lists come back empty.
        UserSignIn.settleUntil(() -> page.viewModel.getRankLiveData().getValue() != null);

        assertTrue(page.viewModel.getRankLiveData().getValue().getRank_month().getList().isEmpty());
        assertTrue(page.viewModel.getRankLiveData().getValue().getRank_total().getList().isEmpty());
    }
}
