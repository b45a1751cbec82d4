/*
 * Opens the message centre through the app's link handler, against a fresh BackendServer, and
 * checks each tab by searching its view tree with shown for a TextView of exact text. The
 * reply-and-like test first creates the events: one account posts a book comment, and a second
 * account replies to it and likes it. The first account then signs back in before the page opens.
 * The last test, signed out, opens the page from a link that carries unread counts and checks the
 * starting tab and the like count the page keeps.
 */
package com.torlebex.qmuser.notification.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import unnamed.AccountInfo;
import unnamed.BookCommentRepository;
import unnamed.LinkNavigator;

/**
 * Messages: the message link opens the notices page, whose first tab lists the system notices
 * the server keeps for the signed-in user, each row with its text; its reply and like tabs list
 * what another reader did to the user's comment.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgNoticeJobTest {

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

    @Test
    public void systemTabListsTheUsersNotices() throws Exception {
        UserSignIn.signIn("13812345678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/message"));
        MsgNoticeActivity page = Robolectric.buildActivity(MsgNoticeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // getItem(0) returns the system tab's view itself, so its adapter and rows can be read
        // directly.
        MsgNoticeSystemView system = (MsgNoticeSystemView) page.pagerAdapter.getItem(0);
        // The row text appears only after the notices reply is bound.
        UserSignIn.settleUntil(() -> shown(system, "欢迎来到书城，祝你阅读愉快"));

        // Exactly one row in the adapter, not merely one matching text.
        assertEquals(1, system.listAdapter.getCount());
        assertTrue(shown(system, "欢迎来到书城，祝你阅读愉快"));
    }

    @Test
    public void replyAndLikeTabsListWhatAnotherReaderDidToTheUsersComment() throws Exception {
        UserSignIn.signIn("13800000011");
        // Posted as the first account; the returned comment id is what the second account replies
        // to and likes.
        String commentId = new BookCommentRepository().publishBookComment("", "5", "灯塔那段写得真好", "100001", "0")
                .blockingFirst().getData().getComment_id();
        UserSignIn.signIn("13800000012");
        // Read while the second account is signed in, because the notices name that reader by this
        // nickname.
        String reader = AccountInfo.getNickname();
        BookCommentRepository others = new BookCommentRepository();
        others.replyToComment(commentId, "同感，雾夜也好", "100001", "", "0").blockingFirst();
        others.like("0", commentId, "100001", "", "").blockingFirst();
        // Switches back to the first account, whose notices the page then loads.
        UserSignIn.signIn("13800000011");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/message"));
        MsgNoticeActivity page = Robolectric.buildActivity(MsgNoticeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        page.selectTab(1);
        // Replies sit in tab 1 and likes in tab 2; each tab is selected before its view is read.
        MsgNoticeReplyOrZanView replies = (MsgNoticeReplyOrZanView) page.pagerAdapter.getItem(1);
        UserSignIn.settleUntil(() -> shown(replies, reader + " 回复了你的书评：同感，雾夜也好"));
        assertTrue(shown(replies, reader + " 回复了你的书评：同感，雾夜也好"));
        // The reply row also shows the user's own comment text.
        assertTrue(shown(replies, "灯塔那段写得真好"));

        page.selectTab(2);
        MsgNoticeReplyOrZanView likes = (MsgNoticeReplyOrZanView) page.pagerAdapter.getItem(2);
        UserSignIn.settleUntil(() -> shown(likes, reader + " 赞了你的书评"));
        // One row, for the single like from the second account.
        assertEquals(1, likes.listAdapter.getCount());
        assertTrue(shown(likes, reader + " 赞了你的书评"));
    }

    @Test
    public void noticeLinkWithoutSystemCountKeepsTheReplyAndLikeCounts() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The param is JSON with reply and like counts and no system count.
        assertTrue(LinkNavigator.create(host, false, false)
                .handle("freereader://message_notice?param={\"reply_num\":\"3\",\"like_num\":\"2\"}"));
        MsgNoticeActivity page = Robolectric.buildActivity(MsgNoticeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // The page opens on the replies, the first tab with unread ones; the likes stay unread.
        assertEquals(1, page.viewPager.getCurrentItem());
        // zanNum keeps the like count taken from the link.
        assertEquals(2, page.zanNum);
    }

    /**
     * A depth-first search through UserSignIn.find; contentEquals compares the TextView's
     * CharSequence directly against the string.
     */
    private static boolean shown(View root, String text) {
        return UserSignIn.find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null;
    }
}
