/*
 * Exercises the user tab fragment returned by AdManager2.getMineService(), hosted either in a
 * SettingActivity's content frame or behind HomeActivity's navigation bar. Tests that need data
 * start their own BackendServer inside try, set qreader.server, and stop the server in finally, so
 * it lives only for that test. They seed data by switching the signed-in account with
 * UserSignIn.signIn and calling FollowModel or BookCommentRepository with blockingFirst. Then they
 * show the tab and poll with settleUntil until the server's values reach the views. Pages the tab
 * opens are built by hand from intents recorded on the host's or the application's shadow.
 */
package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.model.FollowModel;
import com.torlebex.qmuser.ui.widget.MineFunctionView;
import com.torlebex.qmuser.userpage.view.UserPageActivity;
import com.torlebex.qmuser.view.bonus.LoginGuidePopupTask;
import com.torlebex.qmuser.view.dialog.UserLevelUpdateDialog;
import com.torlebex.qmuser.widget.CustomerFollowButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.BackendServer;
import unnamed.AccountInfo;
import unnamed.AdManager2;
import unnamed.BookCommentRepository;
import unnamed.PageRouter;

/**
 * The user's own tab, made by the user service as home makes it, shown in a page of the app: its
 * avatar opens the user's page; its follow and fans counts are the server's, and a tap on the fans
 * count opens the reader's own fans list, where following a fan back reads 互相关注; 我的点评 opens
 * the reader's page with his comments; comments that raise the reader's level bring the level-up
 * popup over the tab once.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobTest {

    @Before
    public void forgetEarlierTaps() throws Exception {
        // Runs before every test in this class, before any tap is made.
        UserSignIn.forgetEarlierTaps();
    }

    /**
     * Adds the tab to the host's android.R.id.content with commitNow, so its view exists on
     * return. It then idles the main looper, so work the fragment posted while starting has run
     * before the caller reads its views.
     */
    private static Fragment showMineTab(SettingActivity host) {
        Fragment mine = AdManager2.getMineService().getMineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return mine;
    }

    @Test
    public void avatarOpensUserPage() {
        // The controller is kept so the host can be taken through pause, stop and destroy at the
        // end.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity host = controller.get();
        Fragment mine = showMineTab(host);
        assertNotNull(mine.getView());

        mine.getView().findViewById(R.id.layout_user_photo).performClick();
        // The click's launch is recorded only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        // The target is checked by class name string and is never built.
        assertEquals("com.torlebex.qmuser.userpage.view.UserPageActivity", started.getComponent().getClassName());
        // Tears the host down in lifecycle order.
        controller.pause().stop().destroy();
    }

    /**
     * Gives the text of the tab's TextView with the given id, or null while that view is absent.
     * This lets a settleUntil poll call it before the counts are laid out.
     */
    private static String count(Fragment mine, int id) {
        TextView view = mine.getView().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void countsAreTheFollowsTheServerKeepsAndFansOpensTheList() throws Exception {
        // Started inside the test rather than in a @Before, because avatarOpensUserPage needs no
        // server.
        BackendServer server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        try {
            UserSignIn.signIn("13800000001");
            // The first account is the reader; its id is kept for the follow and for the fans
            // intent check.
            String readerId = AccountInfo.getAccountId();
            UserSignIn.signIn("13800000002");
            // The second account's nickname is kept so its row can be found in the fans list.
            String fanName = AccountInfo.getNickname();
            // blockingFirst waits for the follow to be stored before the next signIn switches
            // accounts; afterwards the reader has one fan and follows no one.
            new FollowModel().followUser(readerId, "1").blockingFirst();
            UserSignIn.signIn("13800000001");

            SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
            Fragment mine = showMineTab(host);
            // The wait is on the fans count only; the follows count is read once afterwards with
            // no wait of its own.
            UserSignIn.settleUntil(() -> "1".equals(count(mine, R.id.tv_right_num)));

            // Follows first, then fans.
            assertEquals("0", count(mine, R.id.tv_left_num));
            assertEquals("1", count(mine, R.id.tv_right_num));

            // Tapping the fans count starts the list for the reader's own id, which is checked on
            // the started intent before FriendListActivity is built from it.
            mine.getView().findViewById(R.id.tv_right_num).performClick();
            Intent fans = shadowOf(host).getNextStartedActivity();
            assertEquals(readerId, fans.getStringExtra("KEY_USER_ID"));
            View list = Robolectric.buildActivity(FriendListActivity.class, fans).setup().get().getWindow().getDecorView();
            // Rows arrive after the server answers. With one fan, the first cl_root row is that
            // fan's.
            UserSignIn.settleUntil(() -> UserSignIn.find(list, v -> v.getId() == R.id.cl_root) != null);
            View row = UserSignIn.find(list, v -> v.getId() == R.id.cl_root);
            // The row must show the fan's nickname taken on the second account.
            assertNotNull(UserSignIn.find(row, v -> v instanceof TextView && fanName.contentEquals(((TextView) v).getText())));

            // Following the fan back: the two follow each other.
            CustomerFollowButton button = row.findViewById(R.id.follow_btn);
            button.performClick();
            // The button's label changes only after the server replies, so the test polls
            // followTextView until it reads 互相关注.
            UserSignIn.settleUntil(() -> "互相关注".contentEquals(button.followTextView.getText()));
            assertEquals("互相关注", button.followTextView.getText().toString());
        } finally {
            // Runs even when an assertion fails, so a failing test leaves no server running and no
            // property set.
            server.stop();
            System.clearProperty("qreader.server");
        }
    }

    @Test
    public void fansMarkGoesOnceTheNewFansWereSeen() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        try {
            UserSignIn.signIn("13800000004");
            String readerId = AccountInfo.getAccountId();
            ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
            Fragment mine = showMineTab(controller.get());
            // Baseline: the new reader's tab shows 0 fans before anyone follows.
            UserSignIn.settleUntil(() -> "0".equals(count(mine, R.id.tv_right_num)));

            // A new fan: back on the tab, the fans count carries the mark.
            UserSignIn.signIn("13800000005");
            // A second account follows the reader, and then the reader signs back in.
            new FollowModel().followUser(readerId, "1").blockingFirst();
            UserSignIn.signIn("13800000004");
            // pause then resume takes the tab through its resume path again; the test relies on
            // that to show the new count, not on a rebuilt fragment.
            controller.pause().resume();
            UserSignIn.settleUntil(() -> "1".equals(count(mine, R.id.tv_right_num)));
            // With an unseen new fan, right_red_point is visible.
            assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.right_red_point).getVisibility());

            // The fans list was opened: back on the tab, the mark is gone.
            mine.getView().findViewById(R.id.tv_right_num).performClick();
            controller.pause().resume();
            // After a second resume the mark must be GONE, not merely INVISIBLE.
            UserSignIn.settleUntil(() -> mine.getView().findViewById(R.id.right_red_point).getVisibility() == View.GONE);
            assertEquals(View.GONE, mine.getView().findViewById(R.id.right_red_point).getVisibility());
        } finally {
            server.stop();
            System.clearProperty("qreader.server");
        }
    }

    @Test
    public void myCommentsListsTheReadersComments() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        try {
            UserSignIn.signIn("13800000001");
            // One comment published as the reader and awaited with blockingFirst, so it exists on
            // the server before the tab opens.
            new BookCommentRepository().publishBookComment("", "5", "雾港的灯一直亮着", "100001", "0").blockingFirst();

            SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
            Fragment mine = showMineTab(host);
            // The entry is found by its title text and may appear only after the tab loads, so the
            // test polls for it.
            UserSignIn.settleUntil(() -> entry(mine, "我的点评") != null);
            entry(mine, "我的点评").performClick();
            // The user page is built from the intent the entry's click recorded on the host.
            UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            // commentItem fills asynchronously; the wait ends once it holds at least one comment.
            UserSignIn.settleUntil(() -> !page.commentItem.getData().isEmpty());

            // The reader's only comment must be the first item.
            assertEquals("雾港的灯一直亮着", page.commentItem.getData().get(0).getContent());
        } finally {
            server.stop();
            System.clearProperty("qreader.server");
        }
    }

    @Test
    public void commentsThatRaiseTheLevelBringTheLevelUpPopupOnce() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        try {
            UserSignIn.signIn("13800000003");
            // Two comments: Lv2.
            for (String text : List.of("守塔人的日志读得我后背发凉", "老周的失踪一直吊着胃口")) {
                // Two comments from the third account; the Lv2 title checked below rests on these
                // two.
                new BookCommentRepository().publishBookComment("", "5", text, "100001", "0").blockingFirst();
            }
            // Called once before either home visit, so both visits see the state it saves.
            LoginGuidePopupTask.saveRedBonusRemindCount();

            ActivityController<HomeActivity> first = openMineTabAtHome();
            // The popup is one of HomeActivity's pop tasks. The wait needs it both to exist and to
            // report isShow, because it can be registered before it shows.
            UserSignIn.settleUntil(() -> first.get().findPopTask(UserLevelUpdateDialog.class) != null
                    && first.get().findPopTask(UserLevelUpdateDialog.class).isShow());
            UserLevelUpdateDialog popup = first.get().findPopTask(UserLevelUpdateDialog.class);
            assertEquals("恭喜升到Lv2", ((TextView) popup.mDialogView.findViewById(R.id.first_title_tv)).getText().toString());
            // Closing through img_close_dialog is the dismissal the next visit must remember.
            popup.mDialogView.findViewById(R.id.img_close_dialog).performClick();
            // The first home is fully destroyed before the second is opened.
            first.pause().stop().destroy();

            // The next visit brings the tab's badge again, and no popup.
            ActivityController<HomeActivity> next = openMineTabAtHome();
            // The second visit waits until iv_level_icon is shown, as a sign that the tab has
            // loaded the level. It then idles once more, so a popup, if posted, would be up before
            // the check.
            UserSignIn.settleUntil(() -> UserSignIn.find(next.get().getWindow().getDecorView(),
                    v -> v.getId() == R.id.iv_level_icon && v.isShown()) != null);
            shadowOf(Looper.getMainLooper()).idle();
            UserLevelUpdateDialog again = next.get().findPopTask(UserLevelUpdateDialog.class);
            // Either no pop task or a hidden one counts as no popup.
            assertTrue(again == null || !again.isShow());
        } finally {
            server.stop();
            System.clearProperty("qreader.server");
        }
    }

    /** Home as the app opens it, on its user tab. */
    private static ActivityController<HomeActivity> openMineTabAtHome() {
        // startHomeActivity records its launch on the application's shadow; that intent is
        // consumed and built as HomeActivity.
        PageRouter.startHomeActivity(RuntimeEnvironment.getApplication());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((KMNavigationBarTwo) home.get().findViewById(com.dalsavel.reader.R.id.home_activity_navigation_bar)).getChildAt(4).performClick();
        // Lets the tab switch and its fragment's start run before the caller polls.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The tab's function entry (MineFunctionView) that shows the title. */
    private static View entry(Fragment mine, String title) {
        // Returns the first MineFunctionView whose subtree holds a TextView with exactly this
        // title. It returns null until such an entry is laid out, so settleUntil can poll on it.
        return UserSignIn.find(mine.getView(), v -> v instanceof MineFunctionView && UserSignIn.find(v,
                t -> t instanceof TextView && title.contentEquals(((TextView) t).getText())) != null);
    }
}
