/*
 * Robolectric tests of UserPageActivity, each run against its own BackendServer. Readers are made
 * by signing in different phone numbers through UserSignIn, and the last sign-in is the user who
 * opens the page. openPage starts the page with LoginNavigator.startUserHomePage from a bare host
 * activity and waits until the nickname view has text. followText and fansCount read the follow
 * button's label and the value in the first child of the extra container. The follow test polls
 * them after each tap, and then searches FriendListActivity's whole view tree for the fan's name
 * and avatar.
 */
package com.torlebex.qmuser.userpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.view.FriendListActivity;
import com.torlebex.qmuser.view.dialog.FollowTipDialog;
import com.torlebex.qmuser.widget.CustomerFollowButton;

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
import unnamed.LoginNavigator;
import unnamed.UserSessionUtil;

/**
 * A reader's page: opened by another signed-in user through the user-home route, it shows the
 * name the server has for that reader; following the reader shows at once on the button and the fans
 * count, a second tap unfollows after asking, and a follow puts the follower in the reader's fans
 * list, opened from the page's fans count. The user's own page lists the comments he wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageJobTest {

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

    private static UserPageActivity openPage(String userId) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // LoginNavigator records the start of the user page; the next line builds the page from
        // that intent.
        LoginNavigator.startUserHomePage(host, userId, "");
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // nicknameView may still be null when the wait begins, so the check guards against null
        // before reading its length.
        UserSignIn.settleUntil(() -> page.nicknameView != null && page.nicknameView.length() > 0);
        return page;
    }

    @Test
    public void otherReadersPageShowsTheirName() throws Exception {
        UserSignIn.signIn("13800000001");
        // The first sign-in creates the reader whose id and name are kept; the second sign-in
        // makes a different user the one viewing the page.
        String readerId = AccountInfo.getAccountId();
        String readerName = AccountInfo.getNickname();
        UserSignIn.signIn("13800000002");

        UserPageActivity page = openPage(readerId);

        assertEquals(readerName, page.nicknameView.getText().toString());
    }

    @Test
    public void followerShowsInTheReadersFansList() throws Exception {
        UserSignIn.signIn("13800000001");
        String readerId = AccountInfo.getAccountId();
        UserSignIn.signIn("13800000002");
        String fanName = AccountInfo.getNickname();

        UserPageActivity page = openPage(readerId);
        // The follow button may appear only after the page loads, so the wait runs until it is
        // found.
        UserSignIn.settleUntil(() -> page.findViewById(R.id.follow_button) != null);
        page.findViewById(R.id.follow_button).performClick();
        UserSignIn.settleUntil(() -> "1".equals(fansCount(page)));

        // The follow shows at once: the button and the fans count, the first count under the name.
        assertEquals("已关注", followText(page));
        assertEquals("1", fansCount(page));

        // Tapping again asks before unfollowing; the unfollow shows at once as well.
        page.findViewById(R.id.follow_button).performClick();
        // The second tap does not unfollow directly; the wait runs until the confirmation dialog
        // shows.
        UserSignIn.settleUntil(() -> page.getDialogHelper().isDialogShow());
        // The dialog's right button confirms, and the count then falls back to 0.
        page.getDialogHelper().getDialog(FollowTipDialog.class).getDialogView()
                .findViewById(R.id.common_ui_dialog_btn_tv_right).performClick();
        UserSignIn.settleUntil(() -> "0".equals(fansCount(page)));
        assertEquals("关注", followText(page));
        assertEquals("0", fansCount(page));

        // Following again puts the viewer into the reader's fans list for the steps below.
        page.findViewById(R.id.follow_button).performClick();
        UserSignIn.settleUntil(() -> "1".equals(fansCount(page)));
        ViewGroup extras = page.findViewById(R.id.cl_extra_container);
        // The first extra item, the fans count, opens FriendListActivity when its root is clicked.
        extras.getChildAt(0).findViewById(R.id.cl_root).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendListActivity.class.getName(), fans.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(FriendListActivity.class, fans).setup().get();
        View root = list.getWindow().getDecorView();
        // The list fills in after the activity is built, so the wait searches the decor view for a
        // TextView whose text equals the fan's nickname. contentEquals compares against the
        // CharSequence that getText returns.
        UserSignIn.settleUntil(() -> UserSignIn.find(root, v -> v instanceof TextView
                && fanName.contentEquals(((TextView) v).getText())) != null);

        assertTrue(fanName, UserSignIn.find(root, v -> v instanceof TextView
                && fanName.contentEquals(((TextView) v).getText())) != null);
        // The fan is the signed-in reader, whose row shows the reader's own avatar.
        View avatar = UserSignIn.find(root, v -> v instanceof AvatarView);
        // The avatar's image URL is kept as a view tag under fresco_img_url, and it must equal the
        // signed-in user's avatar URL.
        assertEquals(UserSessionUtil.getAvatarUrl(), avatar.getTag(R.id.fresco_img_url));
    }

    private static String followText(UserPageActivity page) {
        return ((CustomerFollowButton) page.findViewById(R.id.follow_button)).followTextView.getText().toString();
    }

    private static String fansCount(UserPageActivity page) {
        ViewGroup extras = page.findViewById(R.id.cl_extra_container);
        return ((TextView) extras.getChildAt(0).findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void ownPageListsTheUsersComments() throws Exception {
        UserSignIn.signIn("13800000001");
        // blockingFirst waits for the publish, so the comment exists before the page is opened;
        // the book id passed is 100001.
        new BookCommentRepository().publishBookComment("", "5", "雾港的灯一直亮着", "100001", "0").blockingFirst();

        UserPageActivity page = openPage(AccountInfo.getAccountId());
        // The comment list loads separately from the nickname that openPage waits on, so there is
        // a second wait.
        UserSignIn.settleUntil(() -> !page.commentItem.getData().isEmpty());

        assertEquals(1, page.commentItem.getData().size());
        assertEquals("雾港的灯一直亮着", page.commentItem.getData().get(0).getContent());
        assertEquals("100001", page.commentItem.getData().get(0).getBook().getId());
    }
}
